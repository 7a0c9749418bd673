/*
 * Plain holder for one balance record: operateTime, amount, couponsAmount, type and typeJINE are
 * all strings, read and overwritten through getters and setters with no checks, so amounts stay
 * text and need parsing before any arithmetic.
 */
package com.android.rundriver.model;

public class YueBean {
	private String operateTime;
	private String amount;
	private String couponsAmount;
	private String type;
	private String typeJINE;
	public String getTypeJINE() {
		return typeJINE;
	}
	public void setTypeJINE(String typeJINE) {
		this.typeJINE = typeJINE;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getOperateTime() {
		return operateTime;
	}
	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}
	public String getCouponsAmount() {
		return couponsAmount;
	}
	public void setCouponsAmount(String couponsAmount) {
		this.couponsAmount = couponsAmount;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

}
