/*
 * Receives JPush broadcasts, logs each one, and for received or opened notifications turns the
 * JSON in EXTRA_EXTRA into order sounds and screens. When NewAutoMainActivity.isLaunch is set, the
 * payload goes to PushUtils.sendMsg. Otherwise it takes one of three paths. A direct push plays a
 * sound and then opens the order list. A push while OrderPushActivity is running plays a sound and
 * then messages its static handler to refresh. Any other push queries the order through OrderBiz
 * and then announces and opens it.
 */
package com.android.rundriver.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.devlib.listener.OnResultListlietener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.rundriver.NewAutoMainActivity;
import com.android.rundriver.activity.rob.NewMyOrderListActivity;
import com.android.rundriver.activity.rob.OrderPushActivity;
import com.android.rundriver.activity.rob.OrderSourceActivity;
import com.android.rundriver.activity.rob.RobOrderActivity;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.httputils.OrderBiz;
import com.android.rundriver.model.OrderBean;
import com.android.rundriver.utils.ToastUtil;
import com.android.rundriverss.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	/**
	 * Shared with PushUtils, which adds a name only when it is absent; the four-argument
	 * processCustomMessage adds without that check.
	 */
	public static List<String> voiceNames = new ArrayList<String>();

	/**
	 * Set in getOrderList's callback before playVoice runs, then read when playVoice or
	 * playAddVoice builds the OrderPushActivity intent; it stays null on paths that never query
	 * the order.
	 */
	OrderBean orderBean = null;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Read before the action is known, but used only in the notification-received branch.
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Log.d(TAG,
				"[MyReceiver] onReceive - " + intent.getAction() + ", extras: "
						+ printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 接收到推送下来的自定义消消息 "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {

			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");

			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

			// The notification is removed from the tray as soon as it arrives, so the user sees
			// only what processCustomMessage produces.
			JPushInterface.clearNotificationById(context, notifactionId);

			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

			// processCustomMessage sets this flag to true, so once a notification has been opened
			// (or PushUtils handled a direct push), later received notifications are processed as
			// well.
			if (MyApplication.isOpenPush) {

				try {
					JSONObject jsObj = new JSONObject(extras);
					// A "customerRegCash" type only shows msg as a toast and returns. Any other
					// type, a missing type, or extras that fail to parse fall through to
					// processCustomMessage.
					if (!jsObj.isNull("type")) {
						String type = JsonUtils.validStringIsNull(jsObj, "type");
						String msg = JsonUtils.validStringIsNull(jsObj, "msg");
						if (type.equals("customerRegCash")) {
							ToastUtil.show(context, msg);
							return;
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				processCustomMessage(context, bundle, notifactionId);

			}

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {

			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

			// Opening a notification takes the same path as receiving one, but without the
			// isOpenPush check.
			processCustomMessage(context, bundle, notifactionId);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG,
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());

		}
	}

	/**
	 * The notification ID and the connection state are stored as int and boolean, so they need
	 * typed getters. Every other key is read as a string, which gives null for a value of another
	 * type.
	 */
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle,
			int notifactionId) {

		MyApplication.isOpenPush = true;

		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

		// When the main screen is running, all routing is left to PushUtils.sendMsg, and the order
		// handling below is skipped.
		if (NewAutoMainActivity.isLaunch) {
			// 如果程序已经打开
			PushUtils.sendMsg(context, extras, true);
		} else {

			String orderId = "";
			String addPriceVoiceName = "";
			String OrderDirectPush = "";

			// If extras fail to parse, all three strings stay empty. OrderDirectPush is then not
			// "0", so the push goes to the refresh or query path with an empty orderId.
			try {
				JSONObject jsObj = new JSONObject(extras);
				OrderDirectPush = JsonUtils.validStringIsNull(jsObj,
						"OrderDirectPush");
				orderId = JsonUtils.validStringIsNull(jsObj, "orderId");
				JsonUtils.validStringIsNull(jsObj, "driverId");
				addPriceVoiceName = JsonUtils.validStringIsNull(jsObj,
						"addPrice");

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Example: {"OrderDirectPush":"0"} plays neworder and then opens
			// NewMyOrderListActivity with type "0", without querying the order.
			if (!TextUtils.isEmpty(OrderDirectPush) && "0".equals(OrderDirectPush)) {
				// 直接
				playVoiceknow(context, "0");
			} else if ( OrderPushActivity.isLaunching && OrderPushActivity.handler != null ) {
				// 在这条push之前已经收到了订单
				playVoiceRefresh(context, addPriceVoiceName, orderId);
			} else { // 一个全新的订单
				// Neither a direct push nor an open OrderPushActivity applies, so the order must
				// be fetched first; its sound plays only after the query returns.
				getOrderList(context, orderId, addPriceVoiceName);
			}

		}

	}

	/**
	 * The first list element is taken as the order before the announcement plays; a push for an
	 * order the server no longer has (no list) is dropped.
	 */
	public void getOrderList(Context context, String orderId,
			String addPriceVoiceName) {

		OrderBiz.getInstance().queryRobOrder(context, orderId,

		new OnResultListlietener() {

			@Override
			public void onResult(int resultCode, String message,
					ArrayList<BaseBean> list) {
				if (list == null) {
					return;
				}
				// The first entry is cast to OrderBean, so queryRobOrder must fill the list with
				// OrderBean items.
				orderBean = (OrderBean) list.get(0);
				playVoice(context, addPriceVoiceName, orderId);

			}
		});
	}

	/**
	 * Plays neworder, then on completion releases the player and starts the order list. The
	 * new-task flag is required because the context is not an activity.
	 */
	private void playVoiceknow(Context context, String voiceName) {

		MediaPlayer mp = MediaPlayer.create(context, R.raw.neworder);
		try {
			mp.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mp.start();
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				arg0.release();

				Intent i = new Intent(context, NewMyOrderListActivity.class)
						.putExtra("type", "0");

				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				context.startActivity(i);
			}
		});
	}

	/**
	 * Plays the same sound as for a new order, then acts on the addPrice value. An empty value
	 * sends message 0 with the orderId to OrderPushActivity.handler. "0" only releases the player
	 * and sends no refresh. Any other value goes on to playAddVoiceReFresh.
	 */
	private void playVoiceRefresh(Context context, String voiceName,
			String orderid) {
		// 刷新一下
		MediaPlayer mp = MediaPlayer.create(context, R.raw.neworder);
		try {
			mp.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mp.start();
		final String voiceName0 = voiceName;
		final String orderid0 = orderid;

		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {

				if (!TextUtils.isEmpty(voiceName0)) {
					arg0.release();
					if (!"0".equals(voiceName0)) {
						// 加价
						playAddVoiceReFresh(context, voiceName0, orderid0);
					}
				} else {
					arg0.release();
					// 提示刷新一次
					Message message = OrderPushActivity.handler.obtainMessage(0);
					message.getData().putString("orderId", orderid0);
					message.sendToTarget();
				}
			}
		});
	}

	/**
	 * Only "10", "30", "50" and "100" have matching clips; any other price refreshes without one.
	 */
	private void playAddVoiceReFresh(Context context, String voiceName,
			String orderId) {
		// 播放加价金额语音
		MediaPlayer mp = null;
		if ("10".equals(voiceName)) {
			mp = MediaPlayer.create(context, R.raw.z10);
		} else if ("30".equals(voiceName)) {
			mp = MediaPlayer.create(context, R.raw.z30);
		} else if ("50".equals(voiceName)) {
			mp = MediaPlayer.create(context, R.raw.z50);
		} else if ("100".equals(voiceName)) {
			mp = MediaPlayer.create(context, R.raw.z100);
		}
		// For example, addPrice "20" matches no clip, so the refresh message is sent at once with
		// the orderId.
		if (mp == null) {
			// 没有这个金额的语音: 不播放, 直接刷新
			Message message = OrderPushActivity.handler.obtainMessage(0);
			message.getData().putString("orderId", orderId);
			message.sendToTarget();
			return;
		}
		try {
			mp.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mp.start();
		final String orderId0 = orderId;
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				// The player is released before the refresh is requested, so each clip's player is
				// freed on its own completion.
				arg0.release();
				// 提示刷新一次
				Message message = OrderPushActivity.handler.obtainMessage(0);
				message.getData().putString("orderId", orderId0);
				message.sendToTarget();

			}
		});

	}

	/**
	 * Runs only from the order query callback, so orderBean is already set. It announces neworder,
	 * then opens OrderPushActivity with the order when addPrice is empty, or hands a non-"0" price
	 * to playAddVoice.
	 */
	private void playVoice(Context context, String voiceName, String orderId) {

		MediaPlayer mp = MediaPlayer.create(context, R.raw.neworder);
		if (mp != null) {
			// create() returns a prepared player, and stop() moves it to the stopped state. That
			// is why prepare() has to run again before start().
			mp.stop();
		}
		try {
			mp.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mp.start();
		final String voiceName0 = voiceName;
		final String orderId0 = orderId;
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {

				if (!TextUtils.isEmpty(voiceName0)) {
					arg0.release();
					// A price of "0" releases the player and opens nothing, so that push ends
					// silently after the first sound.
					if (!"0".equals(voiceName0)) {
						// 加价
						playAddVoice(context, voiceName0, orderId0);
					}
				} else {
					arg0.release();
					Intent i = new Intent(context, OrderPushActivity.class)
							.putExtra("orderBean", orderBean).putExtra(
									"orderid", orderId0);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);

				}
			}
		});
	}

	/**
	 * Works like playAddVoiceReFresh, but for an order not yet shown: after the amount clip,
	 * completion starts OrderPushActivity with orderBean and orderid instead of messaging its
	 * handler.
	 */
	private void playAddVoice(Context context, String voiceName, String orderId) {

		MediaPlayer mp = null;

		if ("10".equals(voiceName)) {
			mp = MediaPlayer.create(context, R.raw.z10);
		} else if ("30".equals(voiceName)) {
			mp = MediaPlayer.create(context, R.raw.z30);
		} else if ("50".equals(voiceName)) {
			mp = MediaPlayer.create(context, R.raw.z50);
		} else if ("100".equals(voiceName)) {
			mp = MediaPlayer.create(context, R.raw.z100);
		}
		if (mp == null) {
			// 没有这个金额的语音: 不播放, 直接打开订单
			Intent i = new Intent(context, OrderPushActivity.class)
					.putExtra("orderBean", orderBean).putExtra("orderid", orderId);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			return;
		}
		try {
			mp.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mp.start();

		final String orderId0 = orderId;

		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				arg0.release();
				Intent i = new Intent(context, OrderPushActivity.class)
						.putExtra("orderBean", orderBean).putExtra("orderid",
								orderId0);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);

			}
		});
	}

	/**
	 * Routes rob-order pushes by robStatus. "0" sends message -1 to an open RobOrderActivity and
	 * queues voiceName. Otherwise, while isRobWaitting is true and the rob screen is open, robNum
	 * goes to its handler as arg1 and arg2. In every other case voiceName is queued and the order
	 * goes to OrderSourceActivity, by message if it is running or by starting it.
	 */
	protected void processCustomMessage(Context context, Bundle bundle,
			boolean isRobWaitting, int notifactionId) {
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		// Null extras skip all handling; a parse failure is only printed.
		if (extras != null) {
			try {
				JSONObject jsObj = new JSONObject(extras);
				String robStatus = JsonUtils.validStringIsNull(jsObj,
						"robStatus");
				String orderId = JsonUtils.validStringIsNull(jsObj, "orderId");
				String voiceName = JsonUtils.validStringIsNull(jsObj,
						"voiceName");

				// 订单抢成功
				if ("0".equals(robStatus)) {
					if (RobOrderActivity.isLaunching
							&& RobOrderActivity.handler != null) {
						RobOrderActivity.handler.sendEmptyMessage(-1);
					}

					if (JsonUtils.checkStringIsNull(voiceName)) {
						voiceNames.add(voiceName);
					}

				} else {
					if (isRobWaitting && RobOrderActivity.isLaunching) {// 正在抢单
						int robNum = JsonUtils.validIntIsNull(jsObj, "robNum");
						if (RobOrderActivity.handler != null)
							RobOrderActivity.handler.obtainMessage(0, robNum,
									robNum).sendToTarget();
					} else {
						if (JsonUtils.checkStringIsNull(voiceName)) {
							voiceNames.add(voiceName);
						}
						// A running OrderSourceActivity is updated in place through its handler
						// rather than started again.
						if (OrderSourceActivity.isLaunching
								&& OrderSourceActivity.handler != null) {
							Message message = OrderSourceActivity.handler
									.obtainMessage(0);
							message.getData().putString("orderId", orderId);
							message.getData().putString("voiceName", voiceName);
							message.sendToTarget();
						} else {
							Intent i = new Intent(context,
									OrderSourceActivity.class).putExtra(
									"orderId", orderId).putExtra("voiceName",
									voiceName);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
