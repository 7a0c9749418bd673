/*
 * Serializable so a return trip can travel as an intent extra between screens. It holds string
 * fields for the start and end address and district, price, time and remark. price and remark have
 * setters only, so readers here see only the other fields.
 */
package com.android.rundriver.model;

import java.io.Serializable;

/**
 * A return trip the driver posted; passed between screens as an extra.
 */
public class BackCarModle implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible; changing it makes older serialized objects fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String stratAddress;
	private String endAddress;
	private String startDistric;
	private String endDistric;
	/**
	 * Stored as text, so any amount checks or sums must parse it first.
	 */
	private String price;
	private String time;
	private String remark;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStratAddress() {
		return stratAddress;
	}

	public void setStratAddress(String stratAddress) {
		this.stratAddress = stratAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public String getStartDistric() {
		return startDistric;
	}

	public void setStartDistric(String startDistric) {
		this.startDistric = startDistric;
	}

	public String getEndDistric() {
		return endDistric;
	}

	public void setEndDistric(String endDistric) {
		this.endDistric = endDistric;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
