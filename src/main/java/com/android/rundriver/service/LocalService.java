/*
 * Keeps the device's position reported by taking one network location fix per timer tick. A start
 * command posts message 3 to handler2, which restarts the location client and reposts itself every
 * five minutes. Each fix reaches onLocationChanged, which saves the city and coordinates into
 * public statics, sends an encrypted heartbeat when a user id is stored, and shuts the client down
 * until the next tick. A heartbeat answered with result "1" logs in again with the saved phone and
 * password, and a returned user sets the push alias. An "action" extra of 1 stops everything
 * instead.
 */
package com.android.rundriver.service;

import com.android.rundriver.urls.Urls;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.HttpRequestUtil;
import com.android.rundriver.httputils.UserinfoBiz;
import com.android.rundriver.model.UserBean;
import com.android.rundriver.utils.DataSaveUtil;
import com.kp.security.Encryption;
import com.loopj.android.http.RequestParams;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalService extends Service implements AMapLocationListener,
		Runnable {
	/**
	 * Public statics, so they can be reached without a service reference, but they stay null until
	 * onCreate runs; stopLocation calls into handler, so it needs onCreate first.
	 */
	public static Handler handler;
	public static Handler handler2;
	private LocationManagerProxy aMapLocManager = null;
	/**
	 * Last fix as decimal strings, e.g. latitude 31.23 becomes "31.23"; null until the first fix,
	 * and read again by the heartbeat's re-login.
	 */
	public static String lat;
	public static String lon;
	public static AMapLocation location;

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service cannot be bound; it is driven only by start commands.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Restarting gives one fresh fix per tick, since each fix stops the client;
				// 5*60*1000 = 300000 ms until the next tick.
				case 3:
					stopLocation();
					startLocation();
					handler2.sendEmptyMessageDelayed(3, 5 * 60 * 1000);
					break;
				case 4:
					stopLocation();
					startLocation();
					// Same restart cycle on a 120000 ms period.
					handler2.sendEmptyMessageDelayed(4, 2 * 60 * 1000);
					break;
				default:
					break;
				}
			}
		};
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					startLocation();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		
	}

	private void startLocation() {
		aMapLocManager = LocationManagerProxy.getInstance(this);
		// The 30-minute interval (1800000 ms) and 10 m distance barely matter because the client
		// is stopped after its first fix.
		aMapLocManager.requestLocationUpdates(
				LocationProviderProxy.AMapNetwork, 30 * 60 * 1000, 10, this);// 只有网络定位
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStartCommand(intent);
		return super.onStartCommand(intent, flags, startId);
	}

	boolean isstop = true;
	/**
	 * Values of the intent's "action" extra; ACTION_1 (-1) is the default when the extra is
	 * missing.
	 */
	public static final int ACTION_1 = -1;
	public static final int ACTION_2 = 0;
	public static final int ACTION_3 = 1;
	public int action = ACTION_1;

	private Runnable locationRunnable = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	};

	private void onStartCommand(Intent intent) {
		isstop = true;
		// A null intent leaves action unchanged and still restarts the loop.
		if (intent != null) {
			action = intent.getIntExtra("action", ACTION_1);
			if (ACTION_3 == action) {
				stopLocation();
				stopSelf();
				return;
			}
		}
		if (handler2 != null) {
			// Clearing pending 3 before resending keeps repeated start commands from running
			// parallel five-minute loops; the immediate 3 requests a fix at once.
			handler2.removeMessages(3);
			handler2.removeMessages(1);
			handler2.sendEmptyMessage(3);
			handler2.sendEmptyMessage(1);
		}

	}

	public void userHeart(final Context context, final String lat, final String lon) {
		HttpRequestUtil httpRequestUtil = new HttpRequestUtil(context);

		try {
			// Builds {cmd:"userHeart", params:{clientType, userId, longitude, latitude}}, encrypts
			// the whole string and posts it as the single form field "param".
			JSONObject object = new JSONObject();
			object.put("cmd", "userHeart");
			JSONObject params = new JSONObject();
			params.put("clientType", "4");
			params.put("userId", DataSaveUtil.obtainData(context, "userid", "",
					"account"));
			params.put("longitude", lon);
			params.put("latitude", lat);
			object.put("params", params);
			
			 RequestParams parames = new RequestParams();
			 parames.put("param", Encryption.encrypt((object.toString())));
			 
			 
			 httpRequestUtil.httpPost(Urls.USERHEART,
			parames, new HttpRequestUtil.OnRequestListener() {
			
			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					if (!TextUtils.isEmpty(response)) {
						JSONObject jsonObject = new JSONObject(response);
						String result = jsonObject.getString("result");
						// Only result "1" counts; a missing result key throws JSONException, which
						// is caught and printed.
						if ("1".equals(result)) {
							// 心跳成功后用保存的账号和最新坐标重新登录
							if (!TextUtils.isEmpty(DataSaveUtil
									.obtainData(context, "loginTel", "",
											"account"))
									&& !TextUtils.isEmpty(DataSaveUtil
											.obtainData(context,
													"loginPass", "",
													"account"))
									&& !TextUtils.isEmpty(LocalService.lat)
									&& !TextUtils.isEmpty(LocalService.lon)) {
								// Uses the static lat and lon, so the newest fix at response time
								// is sent, not necessarily the one that was heartbeated.
								login(DataSaveUtil.obtainData(context,
										"loginTel", "", "account"),
										DataSaveUtil.obtainData(
												context, "loginPass",
												"", "account"), "0",
										LocalService.lat, LocalService.lon);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}				
			// Failures are dropped; the next fix sends a fresh heartbeat.
			@Override
			public void onFailure(int arg0, String arg1, Throwable throwable) {
			}
		});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		// Only the client stops; queued handler2 ticks remain and will restart it.
		stopLocation();
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 停止每五分钟重新定位的消息
		handler2.removeCallbacksAndMessages(null);
		stopLocation();
	}

	private void stopLocation() {
		// Also drops any pending post of this service as a Runnable on handler.
		handler.removeCallbacks(this);
		if (null != aMapLocManager) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destory();
		}
		// Clearing the field makes the next startLocation fetch a fresh instance after destory.
		aMapLocManager = null;
	}

	@Override
	public void onLocationChanged(Location arg0) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// An empty city is not saved, so a fix without one keeps the stored city.
		if (!TextUtils.isEmpty(aLocation.getCity())) {
			DataSaveUtil.saveData(this, "cityname", aLocation.getCity(), "account");
		}
		lat = aLocation.getLatitude() + "";
		lon = aLocation.getLongitude() + "";
		location = aLocation;
		// Heartbeats go out only when a user id is saved.
		if (!TextUtils.isEmpty(DataSaveUtil
				.obtainData(this, "userid", "", "account"))) {
			userHeart(this,lat, lon);
		}
		// Stopping here ends the request after one fix; handler2 starts the next.
		stopLocation();
	}

	@Override
	public void run() {
		stopLocation();
		// Action 0 restarts location through handler message 0; any other action ends the service.
		if (action == ACTION_2) {
			handler.sendEmptyMessage(0);
		} else {
			stopSelf();
		}
	}
	
	private void login(String loginTel, String loginPass, String modles, final String weidu, final String jingdu) {
        UserinfoBiz.getIntsance().login(this, loginTel, loginPass, modles,weidu, jingdu, new OnResultListener() {
            @Override
            public void onResult(int resultCode, String resultMsg, BaseBean bean) {
                final UserBean authBean = (UserBean) bean;
                if (bean != null) {
                    // The returned user's onlysign becomes the push alias, with no tags; the
                    // callback ignores the outcome.
                    JPushInterface.setAliasAndTags(getApplicationContext(), authBean.onlysign, null, new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                        }
                    });
                    
                }
            }
        });
	}

}
