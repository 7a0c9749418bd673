/*
 * Holds a vehicle's length, load, model and plate number as strings, plus an integer status.
 */
package com.android.rundriver.model;

import com.android.devlib.model.BaseBean;

public class CarInfoBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	/** 车长*/
	public String carLength;
	/** 载重*/
	public String load;
	/** 车型*/
	public String models;
	/** 车牌号*/
	public String plateNum;
	/** 状态*/
	public int status;
}
