/*
 * Carries identity-check data as public fields: document, vehicle and portrait image strings,
 * plate number, driver name and phone, and integer status and models codes.
 */
package com.android.rundriver.model;

import com.android.devlib.model.BaseBean;

public class IdentifyBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	/** 车辆行驶证*/
	public String drivingLicenseImg;
	/** 运营证*/
	public String operationsImg;
	/** 身份证图片*/
	public String cardNum;
	/** 车图片*/
	public String carImg;
	/** 车牌号*/
	public String plateNum;
	/** 司机执照照片*/
	public String driversLicenseImg;
	public String driverName;
	public String withCarTel;
	public String driverinImg;
	public int status;
	public int models;
}
