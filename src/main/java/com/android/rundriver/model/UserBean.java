/*
 * Holds a user's account data in public fields; loginPass is transient, so default Java
 * serialization leaves it out, while status and models are integer codes.
 */
package com.android.rundriver.model;

import com.android.devlib.model.BaseBean;

/**
 * 用户信息
 */
public class UserBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/** 用户id */
	public String customerId;

	/** 登录用户 */
	public String loginTel;
	/** 微信昵称 */
	public String nikename;
	/** 手机号码 */
	public String withCarTel;
	/** 密码 */
	public transient String loginPass;
	/** 用户Id */
	public String userId;
	public int status;

	public int models;
	public String onlysign;
	/** 用户名称 */
	public String customerName;
	public String username;
	/** 余额 */
	public String balance;
	/** 所在城市 */
	public String baseAddress;

}
