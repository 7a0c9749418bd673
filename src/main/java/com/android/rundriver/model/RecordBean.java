/*
 * Holds one bill row. amount is a float and the other readable fields are strings; id and orderId
 * have setters only.
 */
package com.android.rundriver.model;

/**
 * A bill row: a withdrawal (amount, status) or an income (amount, type, time).
 */
public class RecordBean {
	private int id;
	private String orderId;
	/**
	 * A float cannot hold most decimal amounts exactly; for example 0.1 is stored as a close
	 * approximation, which can show in sums.
	 */
	private float amount;
	private String type;
	private String operateTime;
	private String status;

	public void setId(int id) {
		this.id = id;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
