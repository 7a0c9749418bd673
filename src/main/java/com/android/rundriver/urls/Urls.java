/*
 * Builds every server endpoint as a static string by joining path names onto one base address,
 * which is read once when the class loads. Many endpoints end in a query prefix such as "?param="
 * or "?id=", so callers append the value directly. The rest end at the path name. ORDER_SERVER is
 * the same string as SERVER, so the order, account and news groups all share the kpserver prefix.
 */
package com.android.rundriver.urls;

public class Urls {
	/**
	 * The server's base address, taken from the system property rundriver.server.
	 */
	public static final String BASE = System.getProperty("rundriver.server",
			"http://203.0.113.10:89/");
	public static final String SERVER = BASE + "kpserver/";
	public static final String GETVERCODE = SERVER + "getVerCode";
	public static final String REGIST = SERVER + "driverRegister";
	public static final String LOGIN = SERVER + "driverLogin";
	public static final String FINDPASSWORD = SERVER + "findPassword";
	public static final String QUERYDRIVERBASEINFO = SERVER
			+ "queryDriverBaseInfo";
	public static final String QUERYMYCARINFO = SERVER + "queryMyCarInfo";
	public static final String MODCARINFORMATION = SERVER
			+ "validateDriverInfo";
	/**
	 * The image folder hangs off BASE, not SERVER, so it skips the kpserver segment.
	 */
	public static final String SERVERIMG = BASE + "resources/upload/image/";
	public static final String VALIDATEDRIVERINFOIMG = SERVER
			+ "validateDriverInfoImg";
	public static final String QUERYDRIVERRETURNVEHICLELIST = SERVER
			+ "queryDriverReturnVehicleList?param=";
	public static final String QUERYMYDRIVERINFO = SERVER
			+ "queryMyDriverInfo?param=";
	public static final String GETUSERSTATUS = SERVER + "getUserStatus";
	public static final String SETCARSTATUS = SERVER + "modCarStatus";
	public static final String QUERYORDERCOUNT = SERVER
			+ "queryOrderCount?param=";

	// 司机抢单
	public static final String ORDER_SERVER = SERVER;

	/**
	 * Every constant reads ones declared above it, and Java rejects forward references by simple
	 * name in these static initializers. BASE, SERVER and ORDER_SERVER must therefore stay ahead
	 * of their users.
	 */
	public static final String ORDER_RESOURCE = ORDER_SERVER
			+ "queryRobbingOrderList?param=";
	public static final String QUERYCUSTOMERPAYMENTRECORD = ORDER_SERVER
			+ "queryCustomerPaymentRecord?param=";
	public static final String QUERYINTEGRATION = ORDER_SERVER
			+ "queryIntegration?param=";
	public static final String QUERYEFFECTIVECOUPONS = ORDER_SERVER
			+ "queryEffectiveCoupons?param=";
	public static final String QUERYUNEFFECTIVECOUPONS = ORDER_SERVER
			+ "queryUnEffectiveCoupons?param=";
	public static final String DRAWCONTROLLER = ORDER_SERVER
			+ "drawController?param=";
	public static final String UNONWITHDRAWALS = ORDER_SERVER
			+ "unonWithdrawals?param=";
	public static final String USERHEART = ORDER_SERVER
			+ "userHeart?param=";
	public static final String REPORTPOSITION = ORDER_SERVER
			+ "reportPosition?param=";
	public static final String UPDATERETURNVEHICLE = ORDER_SERVER
			+ "updateReturnVehicle?param=";
	public static final String ADDRETURNVEHICLE = ORDER_SERVER
			+ "addReturnVehicle?param=";
	public static final String DELETERETURNVEHICLE = ORDER_SERVER
			+ "deleteReturnVehicle?param=";
	public static final String QUERYBANKLIST = ORDER_SERVER
			+ "queryBankList?param=";
	public static final String UPDATEUSERSTATUSVALIDATE = ORDER_SERVER
			+ "updateUserStatusValidate";
	public static final String INIT = ORDER_SERVER
			+ "init?param=";
	public static final String CHECKPHONEISEXIST = SERVER + "checkPhoneIsExist";
	public static final String ROB_ORDER = ORDER_SERVER + "rob?param=";
	public static final String QUERYORDERLIST = ORDER_SERVER
			+ "queryOrderList?param=";
	public static final String QUERYORDER = ORDER_SERVER + "queryOrder?param=";
	public static final String UPDATEORDERSTATUS = ORDER_SERVER
			+ "updateOrderStatus?param=";
	public static final String STARTSHIPPING = ORDER_SERVER
			+ "startShipping?param=";
	public static final String ORDERARRIVED = ORDER_SERVER
			+ "orderArrived?param=";
	public static final String ADDBANKINFO = ORDER_SERVER + "addBankInfo?param=";
	public static final String DELETEBANKINFO = ORDER_SERVER
			+ "deleteBankInfo?param=";
	public static final String GETUSERACCOUNT = ORDER_SERVER
			+ "getUserAccount?param=";
	public static final String ISUSERSING = ORDER_SERVER + "isUserSing?param=";
	public static final String queryDriverSR = ORDER_SERVER + "queryDriverSR?param=";
	public static final String queryDriverTX = ORDER_SERVER + "queryDriverTX?param=";
	public static final String USERSING = ORDER_SERVER + "userSing?param=";
	public static final String setUserSignTime = ORDER_SERVER + "setUserSignTime?param=";

	/**
	 * These two end in a slash and act as folder prefixes that a file name can be appended to.
	 */
	public static final String SERVER_UPDATE = SERVER + "app/";
	public static final String SERVER_VOICE = SERVER + "voice/";
	public static final String BATCHUPLOADIMAGEDRIVER = SERVER
			+ "batchUploadImageDriver";
	public static final String FEED = SERVER + "createQuestion";
	// -----------------consultGroups
	public static final String queryNewsList = SERVER + "queryNewsList?param=";
	public static final String addNewsComment = SERVER
			+ "addNewsComment?param=";
	/**
	 * This one ends in a bare "?", so the caller supplies the whole query, e.g. "name=value" gives
	 * "...uploadNewsImg?name=value".
	 */
	public static final String uploadNewsImg = SERVER + "uploadNewsImg?";
	public static final String addNews = SERVER + "addNews?param=";
	public static final String newsCommentList = SERVER
			+ "newsCommentList?param=";
	public static final String clickNice = SERVER + "clickNice?param=";
	public static final String newsCommentNice = SERVER
			+ "newsCommentNice?param=";
	public static final String checkNice = SERVER + "checkNice?param=";
	/**
	 * Unlike the others, this uses a ".do" path and an "id" parameter: appending 42 yields BASE +
	 * "kpserver/queryNewsInfo.do?id=42".
	 */
	public static final String queryNewsInfo = SERVER + "queryNewsInfo.do?id=";
}
