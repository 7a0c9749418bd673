package com.android.rundriver.model;

import com.android.devlib.model.BaseBean;

public class OrderBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	/** 订单id*/
	public String orderId;
	/** 收货地址*/
	public String endAddress;
	/** 发货地址*/
	public String startAddress;
	/** 车长*/
	public int carLength;
	/** 车型*/
	public String carModels;
	/** 重量*/
	public String weight;
	/** 每公斤*/
	public String perWeight;
	/** 详细信息*/
	public String remark;
	/** 状态值
	 * 1：新提交
	 * 2：已抢单
	 * 3：已运走
	 * 4：已送达
	 * 5：已收货
	 * 6：已派单
	 * 7：已取消
	 * 8：已支付
	 * 9：已完结
	 * 100：派车中，待回单*/
	public int orderStatus;
	/** 发货时间*/
	public String deliveryTime;
	/** 价格*/
	public String price;
	/** 车牌号*/
	public String platNum;
	/** 发货电话*/
	public String consigneetel;
	/** 用户电话*/
	public String userTel;
	/** 收货人*/
	public String sendname;
	/** 收货人电话*/
	public String shouhuorendianhua;
	public String voiceContent;
	public String voiceName;
	/** 体积*/
	public String perVolume;
	/** 是否展开*/
	public boolean isOpen;
	/** 是否不收费*/
	public String avoidCharges;
	/** 是否躲避拥堵*/
	public String avoidCongestion;
	/** 是否不上高速*/
	public String noFreeWay;
	public int sendType;
	/** 发货人*/
	public String shipper;
	/** 发货人电话*/
	public String shipperphone;
	/** 是否有合同*/
	public String merImg;

	public String boxNumber;

	public String randomNumber;

	public String addPrice;

	public String merType;
}
