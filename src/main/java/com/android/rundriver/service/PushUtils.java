/*
 * Routes a push payload while the main screen is running. It first queues the price and voice
 * names in MyReceiver.voiceNames, then handles a direct push by playing a sound and opening the
 * order list, forwards the order to OrderSourceActivity, or leaves it with an open
 * RobOrderActivity. It finally opens RobSuccessActivity when RobResult is set. The screens are
 * coordinated through their static isLaunching flags and handlers, so messages go only to a screen
 * that reports itself running with a handler.
 */
package com.android.rundriver.service;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;

import com.android.devlib.util.JsonUtils;
import com.android.rundriver.activity.rob.NewMyOrderListActivity;
import com.android.rundriver.activity.rob.OrderSourceActivity;
import com.android.rundriver.activity.rob.RobOrderActivity;
import com.android.rundriver.activity.rob.RobSuccessActivity;
import com.android.rundriver.application.MyApplication;
import com.android.rundriverss.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUtils {
	
	/**
	 * If checkStringIsNull rejects extras or the JSON fails to parse, nothing happens. The
	 * addPrice and voiceName values are queued only when not already present. OrderDirectPush "0"
	 * plays its sound and opens the order list. Otherwise an open OrderSourceActivity receives the
	 * ids by message. Failing that, OrderSourceActivity is started unless RobOrderActivity is
	 * open. A RobResult then opens RobSuccessActivity on the order.
	 */
	public static void sendMsg(Context context , String extras , boolean isLaunch  ){
		
		boolean checkStringIsNull = JsonUtils
				.checkStringIsNull(extras);
		try {

			if (checkStringIsNull) {

				JSONObject jsObj = new JSONObject(extras);

				String robStatus = JsonUtils.validStringIsNull(jsObj,
						"robStatus");
				String orderId = JsonUtils.validStringIsNull(jsObj,
						"orderId");
				String voiceName = JsonUtils.validStringIsNull(jsObj,
						"voiceName");
				String addPriceVoiceName = JsonUtils.validStringIsNull(jsObj,
						"addPrice");
				String OrderDirectPush = JsonUtils.validStringIsNull(jsObj,
						"OrderDirectPush");
			
				String RobResult = JsonUtils.validStringIsNull(jsObj,
						"RobResult");

				// Both names are queued before routing, whichever branch runs below.
				if (JsonUtils.checkStringIsNull(addPriceVoiceName)
						&& !MyReceiver.voiceNames.contains(addPriceVoiceName)) {
					MyReceiver.voiceNames.add(addPriceVoiceName);
				}

				if (JsonUtils.checkStringIsNull(voiceName)
						&& !MyReceiver.voiceNames.contains(voiceName)) {
					MyReceiver.voiceNames.add(voiceName);
				}

				if (!TextUtils.isEmpty(OrderDirectPush)
						&& "0".equals(OrderDirectPush)
						) {
					MyApplication.isOpenPush = true;

					// A direct push sends message -1 to an open rob screen before the sound plays
					// and the list screen opens.
					if (RobOrderActivity.isLaunching
							&& RobOrderActivity.handler != null) {
						RobOrderActivity.handler.sendEmptyMessage(-1);
					}
					
					play(context);// 单主动推送 声音
				
					Intent i = new Intent(context, NewMyOrderListActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);

				} else if (OrderSourceActivity.isLaunching
						&& OrderSourceActivity.handler != null) {
					Message message = OrderSourceActivity.handler
							.obtainMessage(0);
					message.getData().putString("orderId", orderId);
					message.getData().putString("voiceName", voiceName);
					message.getData().putString("addPriceVoiceName",
							addPriceVoiceName);
					message.sendToTarget();
				} else {
					// While RobOrderActivity is open with a handler, nothing is sent or started;
					// the push only adds its names to the queue above.
					if (RobOrderActivity.isLaunching
							&& RobOrderActivity.handler != null) {
					} else {
						Intent i = new Intent(context,
								OrderSourceActivity.class).putExtra(
								"orderId", orderId).putExtra(
								"addPriceVoiceName", addPriceVoiceName ).putExtra("voiceName", voiceName);
						// The new-task flag is set only when isLaunch is true, and MyReceiver,
						// the only caller, always passes true.
						if (isLaunch) {
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						context.startActivity(i);
					}
				}

				// RobResult is checked separately from the branches above, so one payload can open
				// both an order screen and RobSuccessActivity, both for the same orderId.
				if (!TextUtils.isEmpty(RobResult)) {
					Intent i = new Intent(context, RobSuccessActivity.class).putExtra("orderid", orderId);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}

				if ("0".equals(robStatus)) {

				} else {

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Plays neworderz and only releases the player on completion. Unlike MyReceiver, the caller
	 * opens the list screen without waiting for the sound to finish.
	 */
	private static void play(Context context) {
		MediaPlayer mp = MediaPlayer.create(context, R.raw.neworderz);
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
			}
		});
	}
	
}
