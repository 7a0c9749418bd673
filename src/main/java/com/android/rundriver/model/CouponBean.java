/*
 * Holds a coupon's fields. MyyouhuiquanAdapter reads coupons, remark, startTime and endTime for
 * display, putting "￥" before coupons; the other fields have setters only.
 */
package com.android.rundriver.model;

/**
 * A coupon of the driver.
 */
public class CouponBean {
	private int id;
	private String userid;
	/**
	 * The value as text, shown unchanged after the currency sign.
	 */
	private String coupons;
	private String balance;
	private String startTime;
	private String endTime;
	private String remark;
	private String status;

	public void setId(int id) {
		this.id = id;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getCoupons() {
		return coupons;
	}

	public void setCoupons(String coupons) {
		this.coupons = coupons;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
