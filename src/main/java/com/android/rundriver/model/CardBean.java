/*
 * Holds a bank card's fields. Only bank, bankname and banknum can be read back; id is an int and
 * the rest are strings set through setters.
 */
package com.android.rundriver.model;

/**
 * A bank card of the driver, for withdrawals.
 */
public class CardBean {
	private int id;
	private String userid;
	private String bank;
	private String bankname;
	private String banknum;
	private String bankcity;
	/**
	 * A string, not a boolean; any comparison must match the exact text used.
	 */
	private String ismaincard;

	public void setId(int id) {
		this.id = id;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getBanknum() {
		return banknum;
	}

	public void setBanknum(String banknum) {
		this.banknum = banknum;
	}

	public void setBankcity(String bankcity) {
		this.bankcity = bankcity;
	}

	public void setIsmaincard(String ismaincard) {
		this.ismaincard = ismaincard;
	}
}
