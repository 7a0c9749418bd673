package com.android.rundriver.model;

import com.android.devlib.model.BaseBean;

public class DriverInfoBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public String counts;
	public String ranking;
	/** 司机肖像*/
	public String driverinImg;
	/** 运费总额*/
	public String price;
	/** 抢单数量*/
	public String robbers;
	/** 状态*/
	public int status;
	/** 车的状态
	 * 10：审核中
	 * 11：审核通过
	 * 12：审核不通过
	 * 13.未填写*/
	public int carStatus;
}
