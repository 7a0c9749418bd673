/*
 * Wraps the driver account calls to the server: registration, login, profile and car lookups and
 * edits, image upload, password reset, feedback, verification, status, phone check and SMS code.
 * Nearly every method builds a JSON envelope with a "cmd" name and a nested "params" object,
 * passes its text through Encryption.encrypt, and posts it as the single form field "param" to a
 * Urls endpoint through a fresh HttpRequestUtil. Replies arrive asynchronously; the callback reads
 * "result", where 0 means success, and reports to an OnResultListener as a code, a message and an
 * optional bean. login stores account fields through DataSaveUtil under the "account" store, and
 * most later calls read the "userid" it saved, so they depend on a prior login. Several callbacks
 * notify only on success, so on other outcomes the caller hears nothing.
 */
package com.android.rundriver.httputils;

import com.android.rundriver.urls.Urls;

import android.content.Context;
import android.text.TextUtils;

import com.android.devlib.listener.OnResultListener;
import com.android.devlib.listener.OnResultProgressListener;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.MD5;
import com.android.devlib.util.Utils;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.CarInfoBean;
import com.android.rundriver.model.DriverInfoBean;
import com.android.rundriver.model.IdentifyBean;
import com.android.rundriver.model.UserBean;
import com.android.rundriver.utils.DataSaveUtil;
import com.kp.security.Encryption;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every call builds its own request objects, so one shared instance can
 * serve every caller.
 */
public class UserinfoBiz {
	/**
	 * Set to true only after a successful login has stored the user; nothing in this class sets it
	 * back to false.
	 */
	public static boolean isLogin = false;
	/**
	 * Returns the single instance from the nested holder, which is created the first time this
	 * method runs.
	 */
	public static UserinfoBiz getIntsance(){
		return UserinfoBizInstance.instance;
	}

	/**
	 * The JVM initializes this holder class once, on first access, so the instance is created
	 * lazily and only once.
	 */
	private static final class UserinfoBizInstance{
		private static final UserinfoBiz instance = new UserinfoBiz();
	}
	
	/**
	 * @param context
	 * @param tel                    手机号
	 * @param pass                   登录密码
	 * @param referee                服务号
	 * @param verCode                验证码
	 * @param companyText            公司名称
	 */
	public void regist(Context context,String tel,String pass,String referee,String verCode,
	String companyText,final OnResultListener listener){
		// Each request gets its own HttpRequestUtil tied to the caller's context.
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", "driverRegister");
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("userName", tel);
			paramsJson.put("referee", referee);
			paramsJson.put("company", companyText);
			paramsJson.put("verCode", verCode);
			// Registration always sends type "0"; login passes its type through from the caller
			// instead.
			paramsJson.put("type", "0");
			// The password goes out as its MD5.Md5 hash, and only when JsonUtils.checkStringIsNull
			// accepts it; otherwise the "password" key is left out entirely.
			if (JsonUtils.checkStringIsNull(pass)) {
				paramsJson.put("password", MD5.Md5(pass));
			}
			jsonObject.put("params", paramsJson);

			RequestParams params = new RequestParams();
			// The whole envelope, cmd plus params, is serialized and encrypted as one string, so
			// the server sees only the "param" field.
			params.put("param", Encryption.encrypt(jsonObject.toString()));
			requestUtil.httpPost(Urls.REGIST, params,new HttpRequestUtil.OnRequestListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					// If the body is not valid JSON, the trace is printed and regJson stays null,
					// yet it is still passed to JsonUtils below.
					JSONObject regJson = null;
					try {
						regJson = new JSONObject(content);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					int result = JsonUtils.validIntIsNull(regJson, "result");
					// Result 0 maps to listener code 0 and any other result to code 1, both
					// carrying the server's "note" text; the listener is called without a null
					// check, so callers must pass one.
					if(result == 0){
						try {
							listener.onResult(0,JsonUtils.validStringIsNull(regJson, "note"), null);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						try {
							listener.onResult(1,JsonUtils.validStringIsNull(regJson, "note"), null);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// A network failure ends here with no callback, so the caller of regist gets no
				// result at all.
				@Override
				public void onFailure(int statusCode, String content, Throwable error) { }
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * tel and pass are final because the reply callback captures them to store the login details.
	 */
	public void login(final Context context,final String tel,final String pass,String type,String latitude,String longitude,
			final OnResultListener listener){
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", "driverLogin");
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("userName", tel);
			if (JsonUtils.checkStringIsNull(pass)) {
				paramsJson.put("password", MD5.Md5(pass));
			}
			// onlySign is always sent empty and clientType is fixed at "4"; the server's own
			// onlysign value is read back from the reply.
			paramsJson.put("onlySign", "");
			paramsJson.put("latitude", latitude);
			paramsJson.put("longitude", longitude);
			paramsJson.put("type", type);
			paramsJson.put("clientType", "4");
			jsonObject.put("params", paramsJson);

			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(jsonObject.toString()));
			requestUtil.httpPost(Urls.LOGIN, params,new HttpRequestUtil.OnRequestListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						JSONObject jsonObj = new JSONObject(content);
						int result = JsonUtils.validIntIsNull(jsonObj, "result");
						String note = JsonUtils.validStringIsNull(jsonObj,"note");
						if(result == 0){
							// "detail" is read as a string and parsed again; if it is absent or
							// rejected by checkStringIsNull, nothing is stored and the listener is
							// never called, even though result was 0.
							String detail = JsonUtils.validStringIsNull(jsonObj, "detail");
							if(JsonUtils.checkStringIsNull(detail)){
								JSONObject detailJson = new JSONObject(detail);
								UserBean userBean = new UserBean();
								userBean.loginTel = tel;
								// The bean and the saved "loginPass" hold the pass argument
								// exactly as given by the caller, not the MD5 value that was sent.
								userBean.loginPass = pass;
								userBean.userId = JsonUtils.validStringIsNull(detailJson,"userid");
								// Each account field is saved under its own key in the "account"
								// store; later methods here read "userid" back from that same
								// store and key.
								DataSaveUtil.saveData(context, "flag", JsonUtils.validStringIsNull(detailJson,"flag"),"account");
								DataSaveUtil.saveData(context, "invitecode", JsonUtils.validStringIsNull(detailJson,"invitecode"), "account");
								// The reply's "note" text is saved under the key "time".
								DataSaveUtil.saveData(context, "time", note,"account");
								DataSaveUtil.saveData(context, "userid", userBean.userId,"account");
								DataSaveUtil.saveData(context, "loginPass", userBean.loginPass,"account");
								DataSaveUtil.saveData(context, "loginTel", userBean.loginTel,"account");
								userBean.username = JsonUtils.validStringIsNull(detailJson,"username");
								DataSaveUtil.saveData(context, "drivername", JsonUtils.validStringIsNull(detailJson,"username"),"account");
								userBean.nikename = JsonUtils.validStringIsNull(detailJson,"nikename");
								// The car sub-object is optional: when present, its "status" goes
								// into userBean.models and is saved as a string under "carstatus",
								// and its "models" value is saved under the key "value".
								String modelsCarJson = JsonUtils.validStringIsNull(detailJson, "car");
								if(JsonUtils.checkStringIsNull(modelsCarJson)){
									JSONObject carJson = new JSONObject(modelsCarJson);
									userBean.models = JsonUtils.validIntIsNull(carJson,"status");
									DataSaveUtil.saveData(context, "carstatus", JsonUtils.validIntIsNull(carJson,"status")+"","account");
									String models = JsonUtils.validStringIsNull(carJson,"models");
									DataSaveUtil.saveData(context, "value", models,"account");
								}
								userBean.withCarTel = JsonUtils.validStringIsNull(detailJson,"withCarTel");
								userBean.baseAddress = JsonUtils.validStringIsNull(detailJson,"baseAddress");
								userBean.status = JsonUtils.validIntIsNull(detailJson,"status");
								userBean.onlysign = JsonUtils.validStringIsNull(detailJson, "onlysign");
								// Publish the bean globally and write it to the "userinfo" file
								// before setting isLogin and notifying, so the listener already
								// sees the stored state.
								MyApplication.userBean = userBean;
								Utils.writeObjectToFile(context, "userinfo", userBean);
								isLogin = true;
								if(listener!=null){
									listener.onResult(0, note, userBean);
								}
							}
						}else{
							// On a non-zero result the listener gets -1 only when the server sent
							// a non-empty note; an empty note means no callback.
							if(listener!=null && !TextUtils.isEmpty(note)){
								listener.onResult(-1, note, null);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Malformed JSON is routed to onFailure, so the listener gets -1 with a
						// null message, just as it does for a network error.
						onFailure(statusCode, content, e);
					}
				}
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					if(listener!=null){
						listener.onResult(-1, null, null);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 司机基本信息
	 * @param context
	 */
	public void queryDriverBaseInfo(Context context,final OnResultListener listener){
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", "queryDriverBaseInfo");
			JSONObject paramsJson = new JSONObject();
			// This command names the id key "driverinId", while queryMyDriverInfo and others use
			// "driverId"; keep each spelling as it stands.
			paramsJson.put("driverinId", DataSaveUtil.obtainData(context, "userid", "", "account"));
			jsonObject.put("params", paramsJson);

			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(jsonObject.toString()));
			requestUtil.httpPost(Urls.QUERYDRIVERBASEINFO, params,new HttpRequestUtil.OnRequestListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					// A null body is ignored without a callback, and so is any non-zero result.
					if(content != null){
						try {
							JSONObject jsonObj = new JSONObject(content);
							int result = JsonUtils.validIntIsNull(jsonObj, "result");
							if(result == 0){
								// getJSONObject throws if "detail" is missing or not an object;
								// the catch below only prints, so no callback follows.
								JSONObject detailJson = jsonObj.getJSONObject("detail");
								DriverInfoBean baseInfoBean = new DriverInfoBean();
								// The relative image path is appended to Urls.SERVERIMG to make a
								// full address; an empty path yields the bare prefix.
								baseInfoBean.driverinImg = Urls.SERVERIMG+JsonUtils.validStringIsNull(detailJson, "driverinImg");
								baseInfoBean.ranking = JsonUtils.validStringIsNull(detailJson,"ranking");
								baseInfoBean.counts = JsonUtils.validStringIsNull(detailJson,"counts");
								baseInfoBean.price   = JsonUtils.validStringIsNull(detailJson,"price");
								baseInfoBean.robbers = JsonUtils.validStringIsNull(detailJson,"robbers");
								if(listener!= null){
									listener.onResult(0, null, baseInfoBean);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onFailure(int statusCode, String content, Throwable error) { }
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 查询我的司机申请信息
	 * @param context
	 * @param listener
	 */
	public void queryMyDriverInfo(Context context,final OnResultListener listener){
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", "queryMyDriverInfo");
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("driverId", DataSaveUtil.obtainData(context, "userid", "", "account"));
			jsonObject.put("params", paramsJson);

			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(jsonObject.toString()));
			requestUtil.httpPost(Urls.QUERYMYDRIVERINFO, params,new HttpRequestUtil.OnRequestListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					JSONObject responseJson;
					try {
						responseJson = new JSONObject(content);
						// Success here is decided by a non-empty "detail", not by "result";
						// getString throws if "detail" is missing, which leads to the -1 callback
						// in the catch.
						String detailstr = responseJson.getString("detail");
						if(!TextUtils.isEmpty(detailstr)){
							// If "detail" is a non-empty string that is not an object, this throws
							// and the catch reports -1.
							JSONObject detailJson = responseJson.getJSONObject("detail");
							IdentifyBean identifyBean = new IdentifyBean();
							identifyBean.driverName = JsonUtils.validStringIsNull(detailJson, "driverName");
							identifyBean.status = JsonUtils.validIntIsNull(detailJson, "status");
							identifyBean.models = JsonUtils.validIntIsNull(detailJson, "models");
							identifyBean.plateNum = JsonUtils.validStringIsNull(detailJson, "plateNum");
							identifyBean.withCarTel = JsonUtils.validStringIsNull(detailJson, "withCarTel");
								
							// Image paths are stored with the Urls.SERVERIMG prefix so the caller
							// can load them directly.
							identifyBean.carImg = Urls.SERVERIMG+JsonUtils.validStringIsNull(detailJson,"carImg");
							identifyBean.driverinImg = Urls.SERVERIMG+JsonUtils.validStringIsNull(detailJson, "driverinImg");
							identifyBean.driversLicenseImg = Urls.SERVERIMG+JsonUtils.validStringIsNull(detailJson,"driversLicenseImg");
							identifyBean.drivingLicenseImg = Urls.SERVERIMG+JsonUtils.validStringIsNull(detailJson,"drivingLicenseImg");
							identifyBean.operationsImg = Urls.SERVERIMG+JsonUtils.validStringIsNull(detailJson,"operationsImg");
							identifyBean.cardNum = Urls.SERVERIMG+JsonUtils.validStringIsNull(detailJson,"cardNum");
							if(listener != null){
								listener.onResult(0, null, identifyBean);
							}
						}else{
							// Unlike the success branch, every -1 path in this method calls the
							// listener without a null check.
							listener.onResult(-1, null, null);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						listener.onResult(-1, null, null);
					}
				}
				@Override
				public void onFailure(int statusCode, String content,Throwable error) {
					listener.onResult(-1, null, null);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 修改出租车 状态
	 * @param context
	 * @param listener
	 */
	public void setCarStatus(Context context,int status,final OnResultListener listener){
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", "modCarStatus");
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("driverId", DataSaveUtil.obtainData(context, "userid", "", "account"));
			// The status is put as a JSON number, whereas modifyCarInfo turns its modStatus into a
			// string.
			paramsJson.put("status", status);
			jsonObject.put("params", paramsJson);

			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(jsonObject.toString()));
			requestUtil.httpPost(Urls.SETCARSTATUS, params,new HttpRequestUtil.OnRequestListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						JSONObject responseJson = new JSONObject(content);
						int result = JsonUtils.validIntIsNull(responseJson, "result");
						// Only result 0 is reported; other results and parse errors give no
						// callback.
						if(result == 0){
							if(listener != null){
								listener.onResult(0, null, null);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, String content,Throwable error) { }
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 获取司机的车辆信息
	 * @param context
	 * @param listener
	 */
	public void queryCarInfo(Context context,final OnResultListener listener){
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", "queryMyCarInfo");
			JSONObject paramsJson = new JSONObject();
			// Uses the "driverinId" key, like queryDriverBaseInfo.
			paramsJson.put("driverinId", DataSaveUtil.obtainData(context, "userid", "", "account"));
			jsonObject.put("params", paramsJson);

			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(jsonObject.toString()));
			requestUtil.httpPost(Urls.QUERYMYCARINFO, params,new HttpRequestUtil.OnRequestListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					if(content != null){
						// As in regist, a parse failure leaves responseJson null and it is still
						// handed to JsonUtils.validIntIsNull.
						JSONObject responseJson = null;
						try {
							responseJson = new JSONObject(content);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						int result = JsonUtils.validIntIsNull(responseJson, "result");
						if(result == 0){
							try {
								// "detail" is taken as a string and parsed again; if
								// checkStringIsNull rejects it, result 0 still gives no callback.
								String detail = JsonUtils.validStringIsNull(responseJson, "detail");
								if(JsonUtils.checkStringIsNull(detail)){
									JSONObject detailJson = new JSONObject(detail);
									CarInfoBean carInfoBean = new CarInfoBean();
									carInfoBean.carLength = JsonUtils.validStringIsNull(detailJson, "carLength");
									carInfoBean.models = JsonUtils.validStringIsNull(detailJson,"models");
									carInfoBean.load = JsonUtils.validStringIsNull(detailJson, "load");
									carInfoBean.plateNum = JsonUtils.validStringIsNull(detailJson, "plateNum");
									carInfoBean.status = JsonUtils.validIntIsNull(detailJson, "status");
									if(listener != null){
										listener.onResult(0, null, carInfoBean);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				@Override
				public void onFailure(int statusCode, String content,Throwable error) { }
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 修改车辆或者司机信息
	 * @param context
	 * @param modStatus
	 * @param modValue
	 * @param listener
	 */
	public void modifyCarInfo(Context context,int modStatus,String modValue,final OnResultListener listener){
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonObject = new JSONObject();
			// Sends the "validateDriverInfo" command with the field code and new value to
			// Urls.MODCARINFORMATION.
			jsonObject.put("cmd", "validateDriverInfo");
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("driverId", DataSaveUtil.obtainData(context, "userid", "", "account"));
			// The int is turned into a string by concatenation, e.g. modStatus 2 is sent as "2".
			paramsJson.put("modStatus", modStatus+"");
			paramsJson.put("modValue", modValue);
			jsonObject.put("params", paramsJson);

			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(jsonObject.toString()));
			requestUtil.httpPost(Urls.MODCARINFORMATION, params,new HttpRequestUtil.OnRequestListener() {
				@Override
				public void onSuccess(int statusCode, String content) {
					if(content != null){
						try {
							JSONObject responseJson = new JSONObject(content);
							int result = JsonUtils.validIntIsNull(responseJson, "result");
							if(result == 0){
								if(listener != null){
									listener.onResult(0, null, null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onFailure(int statusCode, String content,Throwable error) { }
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 *   修改司机信息图片
	 * @param context
	 * @param flag
	 * @param filePath
	 * @param listener
	 */
	public void modifyDriverInfoImg(Context  context,String flag,String filePath,final OnResultProgressListener  listener){
		// This upload skips the encrypted JSON envelope: driverId, flag and the file go as plain
		// multipart fields through httpPostWithFile.
		try {
			HttpRequestUtil requestUtil = new HttpRequestUtil(context);
			RequestParams params = new RequestParams();
			params.put("driverId", DataSaveUtil.obtainData(context, "userid", "", "account"));
			params.put("flag", flag); 
			// RequestParams.put with a File throws FileNotFoundException when the path does not
			// exist; the catch at the end only prints, so the listener is never called.
			params.put("file",new File(filePath));
			requestUtil.httpPostWithFile(Urls.VALIDATEDRIVERINFOIMG,params,new HttpRequestUtil.OnRequestWithProgressListener() {
				
				@Override
				public void onSuccess(int statusCode, String content) {
					// A null or empty body, a non-zero result and unparsable JSON all go to
					// onFailure with status 0, so each one reaches the listener as -1.
					if(JsonUtils.checkStringIsNull(content)){
						try {
							JSONObject responseJson = new JSONObject(content);
							int result = JsonUtils.validIntIsNull(responseJson, "result");
							if(result == 0){
								if(listener != null){
									listener.onResult(0, null, null);
								}
							}else{
								onFailure(0, null, null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							onFailure(0, null, null);
						}
					}else{
						onFailure(0, null, null);
					}
				}
				
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					if(listener != null){
						listener.onResult(-1, null, null);
					}
				}
				
				@Override
				public void onProgress(long currentSize, long totalSize) {
					// Passes on the bytes sent so far and the total size, e.g. 512000 of 1024000
					// at the halfway point.
					if(listener != null){
						listener.onProgress(currentSize, totalSize);
					}
					
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 找回密码
	 * @param context
	 * @param phone
	 * @param verCode    验证码
	 * @param newPasswd    新密码
	 * @param listener
	 */
	public void findPass(Context context,String phone,String newPasswd,String verCode,final OnResultListener listener){
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", "findPassword");
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("phone", phone);
			// Unlike regist and login, the new password is hashed with no emptiness check.
			paramsJson.put("newPasswd", MD5.Md5(newPasswd));
			paramsJson.put("verCode", verCode);
			jsonObject.put("params", paramsJson);

			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(jsonObject.toString()));
			requestUtil.httpPost(Urls.FINDPASSWORD, params,new HttpRequestUtil.OnRequestListener() {
				
				@Override
				public void onSuccess(int statusCode, String content) {
					if(content != null){
						try {
							JSONObject responseJson = new JSONObject(content);
							int result = JsonUtils.validIntIsNull(responseJson, "result");
							if(result == 0){
								if(listener != null){
									listener.onResult(0, null, null);
								}
							}else{
								// A non-zero result gives code 1 with the note; if "note" is
								// missing, getString throws, the catch prints, and no callback
								// happens.
								listener.onResult(1, responseJson.getString("note"), null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, String content,Throwable error) { }
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Inside the callback, "content" refers to the response body, which hides this method's
	 * feedback text parameter of the same name.
	 */
	public void sendFeed(Context context,String phone,String content,final OnResultListener listener){
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", "createQuestion");
			// Among these methods, only this command puts a "uuid" at the top level of the
			// envelope, next to "cmd", and its value is a fixed literal.
			jsonObject.put("uuid", "abcdfghijk0123456789");
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
			paramsJson.put("phone", phone);
			// The app version reported with the feedback comes from Utils.obtainCurrentVersion.
			paramsJson.put("appVersion", Utils.obtainCurrentVersion(context));
			paramsJson.put("content", content);
			jsonObject.put("params", paramsJson);

			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(jsonObject.toString()));
			requestUtil.httpPost(Urls.FEED, params,new HttpRequestUtil.OnRequestListener() {
				
				@Override
				public void onSuccess(int statusCode, String content) {
					if(content != null){
						try {
							JSONObject responseJson = new JSONObject(content);
							int result = JsonUtils.validIntIsNull(responseJson, "result");
							if(result == 0){
								if(listener != null){
									listener.onResult(0, null, null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, String content,Throwable error) { }
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 认证接口
	 * @param context
	 * @param listener
	 */
	public void commitIdentify(Context context,final OnResultListener listener){
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonObject = new JSONObject();
			// Sends only the stored driver id; the server decides what to verify.
			jsonObject.put("cmd", "updateUserStatusValidate");
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("driverId", DataSaveUtil.obtainData(context, "userid", "", "account"));
			jsonObject.put("params", paramsJson);

			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(jsonObject.toString()));
			requestUtil.httpPost(Urls.UPDATEUSERSTATUSVALIDATE, params,new HttpRequestUtil.OnRequestListener() {
				
				@Override
				public void onSuccess(int statusCode, String content) {
					if(content != null){
						try {
							JSONObject responseJson = new JSONObject(content);
							int result = JsonUtils.validIntIsNull(responseJson, "result");
							// Only result 0 reaches the listener; other results and parse errors
							// give no callback.
							if(result == 0){
								if(listener != null){
									listener.onResult(0, null, null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, String content,Throwable error) { }
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getUserStatus(Context context,final OnResultListener listener){
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", "getUserStatus");
			JSONObject paramsJson = new JSONObject();
			// This command names the id key "userId", as sendFeed does.
			paramsJson.put("userId", DataSaveUtil.obtainData(context, "userid", "", "account"));
			jsonObject.put("params", paramsJson);

			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(jsonObject.toString()));
			requestUtil.httpPost(Urls.GETUSERSTATUS, params,new HttpRequestUtil.OnRequestListener() {
				
				@Override
				public void onSuccess(int statusCode, String content) {
					if(content != null){
						try {
							JSONObject responseJson = new JSONObject(content);
							int result = JsonUtils.validIntIsNull(responseJson, "result");
							if(result == 0){
								if(listener != null){
									// The status is returned as the message string and the bean is
									// null; a missing "detail" or "status" throws and gives no
									// callback.
									listener.onResult(0, responseJson.getJSONObject("detail").getString("status"), null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, String content,Throwable error) { }
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void checkPhoneIsExist(Context context,String phone,String type,final String pageType,final OnResultListener listener){
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", "checkPhoneIsExist");
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("phone", phone);
			// "userType" is included only when type is non-empty, while "pageType" is always sent,
			// even when null.
			if(!TextUtils.isEmpty(type)){
				paramsJson.put("userType", type);
			}
			paramsJson.put("pageType", pageType);
			jsonObject.put("params", paramsJson);

			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(jsonObject.toString()));
			requestUtil.httpPost(Urls.CHECKPHONEISEXIST, params,new HttpRequestUtil.OnRequestListener() {
				
				@Override
				public void onSuccess(int statusCode, String content) {
					if(content != null){
						try {
							JSONObject responseJson = new JSONObject(content);
							int result = JsonUtils.validIntIsNull(responseJson, "result");
							// How result is read depends on pageType. For "0", only result 0 gives
							// code 0. For any other pageType, only result 1 gives code 1. E.g.
							// result 2 gives code 1 when pageType is "0", but code 0 when it is
							// "1".
							if("0".equals(pageType)){
								if(result == 0){
									if(listener != null){
										listener.onResult(0, responseJson.getString("note"), null);
									}
								}else{
									if(listener != null){
										listener.onResult(1, responseJson.getString("note"), null);
									}
								}
							}else{
								if(1==result){
									if(listener != null){
										listener.onResult(1, responseJson.getString("note"), null);
									}
								}else{
									// This branch calls the listener without a null check, and a
									// missing "note" throws into the catch below.
									listener.onResult(0, responseJson.getString("note"), null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, String content,Throwable error) { }
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取验证码
	 * @param context
	 * @param phone
	 * @param type
	 * @param listener
	 */
	public void getVerCode(Context context,String phone,String type,final OnResultListener listener){
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("cmd", "getVerCode");
			JSONObject paramsJson = new JSONObject();
			paramsJson.put("phone", phone);
			// The type is passed through to the server unchanged.
			paramsJson.put("type", type);
			jsonObject.put("params", paramsJson);

			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(jsonObject.toString()));
			requestUtil.httpPost(Urls.GETVERCODE, params,new HttpRequestUtil.OnRequestListener() {
				
				@Override
				public void onSuccess(int statusCode, String content) {
					if(content != null){
						try {
							JSONObject responseJson = new JSONObject(content);
							int result = JsonUtils.validIntIsNull(responseJson, "result");
							// Only success is reported; a failed send or non-zero result leaves
							// the caller with no callback.
							if(result == 0){
								if(listener != null){
									listener.onResult(0, null, null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, String content,Throwable error) { }
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
