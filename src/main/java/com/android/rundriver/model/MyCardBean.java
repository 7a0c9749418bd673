/*
 * Holds one bank card entry as public strings, including bank name, account number, city, remark
 * and an ismaincard flag kept as text.
 */
package com.android.rundriver.model;

import com.android.devlib.model.BaseBean;

public class MyCardBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public String id;
	/** 银行名称*/
	public String bankname;
	/** 用户id*/
	public String userid;
	/** 银行账号*/
	public String banknum;
	/** 备注*/
	public String remark;
	/** 银行卡*/
	public String bank;
	/** 银行所在的市*/
	public String bankcity;
	/** 是否是默认卡*/
	public String ismaincard;
}
