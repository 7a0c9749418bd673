/*
 * Wraps three bank-card requests to the server: list the user's cards, add a card and delete a
 * card. Each method builds a JSON envelope holding a "cmd" string and a "params" object, encrypts
 * its text into a single "param" form field, and posts it through HttpRequestUtil to a URL taken
 * from Urls. The reply is turned into a result code for the caller's listener: 0 (with data where
 * there is any) on success, -1 otherwise. Calls are asynchronous, so results arrive later through
 * the listener and never as return values.
 */
package com.android.rundriver.httputils;

import com.android.rundriver.urls.Urls;

import android.content.Context;

import com.android.devlib.listener.OnResultListener;
import com.android.devlib.listener.OnResultListlietener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.MyCardBean;
import com.android.rundriver.utils.DataSaveUtil;
import com.kp.security.Encryption;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardBiz {

	/**
	 *  我的卡包显示
	 * @param context
	 * @param listener
	 */
	public void obtainCard(final Context context,final OnResultListlietener listener){
		HttpRequestUtil requestUtil=new HttpRequestUtil(context);
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("cmd","queryBankList");
			JSONObject jsonparams=new JSONObject();

			// The user id is read from saved data (key "userid" in "account", default empty
			// string), but it is only added when MyApplication.userBean is set; otherwise "params"
			// goes out as an empty object.
			if(MyApplication.userBean!=null){
				jsonparams.put("userId",DataSaveUtil.obtainData(context, "userid", "","account"));
			}
			jsonObject.put("params", jsonparams);
			RequestParams params=new RequestParams();
			try {
				// If encryption throws, the stack trace is printed and the request is still
				// posted, without a "param" field.
				params.put("param", Encryption.encrypt(jsonObject.toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			String URL=Urls.QUERYBANKLIST;
			requestUtil.httpPost(URL, params, new HttpRequestUtil.OnRequestListener() {

				@Override
				public void onFailure(int arg0, String arg1, Throwable arg2) {
					if(listener!=null){
						// Network failures report -1 with no message and no data.
						listener.onResult(-1, null, null);
					}

				}

				@Override
				public void onSuccess(int arg0, String arg1) {
					// A null body is treated as a failure.
					if(arg1==null){
						listener.onResult(-1, null, null);
						return;
					}
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(arg1);
						// "detail" must be a JSON array here; a missing key or a value of another
						// type throws and ends in the catch below, which reports -1.
						JSONArray detail = jsonObject.getJSONArray("detail");
						int datalength = detail.length();
						ArrayList<BaseBean> baseBeans = new ArrayList<BaseBean>();
						for(int i=0 ;i<datalength;i++){
							JSONObject data = detail.getJSONObject(i);
							MyCardBean myCardBean = new MyCardBean();
							// The bean is added before its fields are set; the list holds the same
							// object, so the fields filled below still reach the caller.
							baseBeans.add(myCardBean);
							//获取卡包的id
							myCardBean.id=JsonUtils.validStringIsNull(data,"id");
							//用户id
							myCardBean.userid=JsonUtils.validStringIsNull(data,"userid");
							//卡包的银行
							myCardBean.bankname=JsonUtils.validStringIsNull(data,"bankname");
							myCardBean.bankcity = JsonUtils.validStringIsNull(data,"bankcity");
							myCardBean.bank = JsonUtils.validStringIsNull(data,"bank");
							//卡包的编号
							myCardBean.banknum = JsonUtils.validStringIsNull(data,"banknum");
							myCardBean.ismaincard = JsonUtils.validStringIsNull(data,"ismaincard");
							myCardBean.remark = JsonUtils.validStringIsNull(data,"remark");


						}
						if(listener!=null){
							// Success passes the list as the third argument; an empty "detail"
							// array gives an empty list and code 0, not a failure.
							listener.onResult(0,null,baseBeans);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any parse error reports -1 with no data, so the cards read before the
						// error are dropped.
						listener.onResult(-1, null, null);
						}

					}
			});
		} catch (JSONException e) {
			// A JSONException while building the request is only printed; no request is sent and
			// the listener is never called.
			e.printStackTrace();
		}
	}
	/**
	 * 添加银行卡
	 * @param context
	 * @param bankname
	 *
	 * @param banknum
	 * @param listener
	 */
	public void addCard(final Context context,String bankname,String bankcity,String bank,
			String banknum,final OnResultListener listener){
		HttpRequestUtil requestUtil=new HttpRequestUtil(context);
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("cmd","addBankInfo");
			JSONObject jsonparams=new JSONObject();
			if(MyApplication.userBean!=null){
                jsonparams.put("userId", DataSaveUtil.obtainData(context, "userid", "","account"));
            }
			jsonparams.put("bankname", bankname);
			jsonparams.put("bankcity",bankcity);
			jsonparams.put("bank", bank);
			jsonparams.put("banknum", banknum);
			jsonObject.put("params", jsonparams);
			RequestParams params=new RequestParams();
			try {
				params.put("param", Encryption.encrypt(jsonObject.toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			String URL=Urls.ADDBANKINFO;
			requestUtil.httpPost(URL, params, new HttpRequestUtil.OnRequestListener() {

				@Override
				public void onFailure(int arg0, String arg1, Throwable arg2) {
					listener.onResult(-1, null, null);
				}

				@Override
				public void onSuccess(int arg0, String arg1) {
					if(arg1==null){
						listener.onResult(-1, null, null);
						return;
					}
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(arg1);

                        // Unlike the list reply, "detail" here must be a single object describing
                        // the card that was just added.
                        JSONObject detail = jsonObject.getJSONObject("detail");

						MyCardBean myCardBean = new MyCardBean();
						//获取银行卡的id
						myCardBean.id=JsonUtils.validStringIsNull(detail,"id");
						//用户id
						myCardBean.userid=JsonUtils.validStringIsNull(detail,"userid");
						//银行名称
						myCardBean.bankname=JsonUtils.validStringIsNull(detail,"bankname");
						//银行所在城市
						myCardBean.bankcity = JsonUtils.validStringIsNull(detail,"bankcity");
						myCardBean.bank = JsonUtils.validStringIsNull(detail,"bank");
						myCardBean.banknum = JsonUtils.validStringIsNull(detail,"banknum");

						myCardBean.ismaincard = JsonUtils.validStringIsNull(detail,"ismaincard");
						myCardBean.remark = JsonUtils.validStringIsNull(detail,"remark");

						if(listener!=null){
							// Success passes that one MyCardBean rather than a list.
							listener.onResult(0,null,myCardBean);
						}
					} catch (Exception e) {
						e.printStackTrace();
						listener.onResult(-1, null, null);
					}

				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * 删除银行卡
	 * @param carId
	 * @param listener
	 */
	public void deleteCard(final Context context,String carId,final OnResultListener listener) {
		HttpRequestUtil requestUtil=new HttpRequestUtil(context);
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("cmd","deleteBankInfo");
			JSONObject jsonparams=new JSONObject();
			// Only the card id is sent; this request carries no user id.
			jsonparams.put("id", carId);
			jsonObject.put("params", jsonparams);
			RequestParams params=new RequestParams();
			try {
				params.put("param", Encryption.encrypt(jsonObject.toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			String URL=Urls.DELETEBANKINFO;
			requestUtil.httpPost(URL, params, new HttpRequestUtil.OnRequestListener() {

				@Override
				public void onFailure(int arg0, String arg1, Throwable arg2) {
					if(listener!=null){
						listener.onResult(-1, null, null);
					}

				}

				@Override
				public void onSuccess(int arg0, String arg1) {
					if(arg1==null){
						listener.onResult(-1, null, null);
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(arg1);
						//判断成功失败
						int result=JsonUtils.validIntIsNull(jsonObject,"result");
						String note=JsonUtils.validStringIsNull(jsonObject,"note");
						if(result==0){
							if(listener!=null){
								listener.onResult(0, null, null);
							}
						}else{
							if(listener!=null){
								listener.onResult(-1, note, null);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listener.onResult(-1, null, null);
					}


				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
