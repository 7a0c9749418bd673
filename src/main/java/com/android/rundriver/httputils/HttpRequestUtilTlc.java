/*
 * Posts a string payload to a URL with loopj's AsyncHttpClient, encrypting it into the "param"
 * form field, and hands the outcome to an OnRequestListener as decoded text. On success the body
 * is decoded as UTF-8 and logged, and it is passed on as a string, or as null when the body is
 * absent.
 */
package com.android.rundriver.httputils;

import android.content.Context;
import android.util.Log;

import com.kp.security.Encryption;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestUtilTlc {

	Context context;

	public HttpRequestUtilTlc(Context context) {
		this.context = context;
	}
	
	

	public static interface OnRequestListener {

		// 请求成功
		public void onSuccess(int responseCode, String string);

		// 请求失败
		public void onFailure(int statusCode, String string, Throwable e);

	}



	public void post(String urlPath, String paramString,
					 OnRequestListener listener) {
		// A new client is made for each call and uses the library's default socket timeout.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AsyncHttpClient.DEFAULT_SOCKET_TIMEOUT);
		RequestParams params = new RequestParams();
		try {
			params.put("param", Encryption.encrypt(paramString));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		httpClient.post(context, urlPath, params,
				new AsyncHttpResponseHandler() {
					/**
					 * 成功请求
					 */
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String string = null;
						if (arg2 != null) {
							try {
								string = new String(arg2, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							Log.d("接口名", "接口名"+string);
							try {
								// The parsed object is thrown away, so this only prints a stack
								// trace for malformed JSON and never stops the callback below.
								new JSONObject(string);

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (listener != null) {
							listener.onSuccess(arg0, string);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
										  Throwable arg3) {
						String string = null;
						if (arg2 != null) {
							// The failure body is decoded with the platform default charset,
							// whereas the success body is decoded as UTF-8.
							string = new String(arg2);
						}
						if (listener != null) {
							listener.onFailure(arg0, string, arg3);
						}
					}
				});
	}
}
