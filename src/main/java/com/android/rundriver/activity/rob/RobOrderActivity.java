/*
 * Shows one order passed by intent, asks OrderBiz to rob orderId and keeps the result code in
 * mStatus. On success the success clip plays and then NewMyOrderListActivity opens with type "0";
 * on failure only the fail clip plays and the page stays. A background thread moves the round
 * progress bar one step per second and finishes the page. The static handler lets other code close
 * the page with message -1, and isLaunching reports whether this page is in front.
 */
package com.android.rundriver.activity.rob;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.rundriver.NewAutoMainActivity;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.httputils.OrderBiz;
import com.android.rundriver.model.OrderBean;
import com.android.rundriver.utils.ToastUtil;
import com.android.rundriver.view.RoundProgressBar;
import com.android.rundriverss.R;

import java.io.IOException;

/**
 * Shows the order passed as "list", sends the rob request on the first resume, plays the success or
 * failure clip, and closes after a 30-tick countdown.
 */
public class RobOrderActivity extends BaseAcitivty {

	private RoundProgressBar roundProgressBar;
	private TextView goodtype;
	private TextView delivertime;
	private TextView startaddress;
	private TextView endstart;
	private TextView cartype;
	private TextView goodprice;
	private TextView remark;
	private OrderBean orderBean;
	private String orderId;
	/**
	 * progress counts up from 0; the page finishes when it reaches textProgress.
	 */
	private int progress = 0;
	private int textProgress = 30;
	public static boolean isLaunching;

	/**
	 * -1 until the rob response arrives, then holds its resultCode, where 0 means success.
	 */
	int mStatus = -1;
	/**
	 * Kept per instance, so a resume after returning to this page does not send a second rob
	 * request.
	 */
	private boolean robSent;
	/**
	 * Static so code elsewhere can post -1 to close this page; reassigned in each initListener.
	 */
	public static Handler handler;

	@Override
	public int getContentView() {
		isLaunching = true;
		return R.layout.roborder_layout;
	}

	@Override
	protected void initViews() {
		goodtype = (TextView) getView(R.id.goodtype);
		delivertime = (TextView) getView(R.id.delivertime);
		startaddress = (TextView) getView(R.id.startaddress);
		endstart = (TextView) getView(R.id.endstart);
		cartype = (TextView) getView(R.id.cartype);
		goodprice = (TextView) getView(R.id.goodprice);
		remark = (TextView) getView(R.id.remark);
		roundProgressBar = (RoundProgressBar) getView(R.id.roundProgressBar);
		roundProgressBar.setTextSize(60f);

	}

	@Override
	protected void initListener() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Message -1 closes the page through the same path as the back key.
				case -1:
					onBackPressed();
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			}

		};

	}

	/**
	 * Seconds left for runnable, which counts down by one on each repost.
	 */
	private int time = 30;

	@Override
	protected void initData() {
		orderId = getIntent().getStringExtra("orderId");
		// The "list" extra must hold an OrderBean, since its fields are read without a null check.
		orderBean = (OrderBean) getIntent().getSerializableExtra("list");
		// carLength is 1-based: 3 gives index 2. Indexes outside orderTypes show an empty string.
		int index = orderBean.carLength - 1;
		if (index >= 0 && index < MyApplication.orderTypes.length) {
			goodtype.setText(MyApplication.orderTypes[index] + "("
					+ orderBean.perWeight + "kg" + "|" + orderBean.perVolume
					+ "m³" + "|" + orderBean.boxNumber + "件)");

		} else {
			goodtype.setText("");
		}
		delivertime.setText(orderBean.deliveryTime);
		startaddress.setText(orderBean.startAddress);
		endstart.setText(orderBean.endAddress);
		goodprice.setText(orderBean.price);
		remark.setText(orderBean.remark);

		// The literal text "null" is handled like an empty value and shows the default car label.
		if (TextUtils.isEmpty(orderBean.carModels) || "null".equals(orderBean.carModels)) {
			cartype.setText("速运通班车");
		} else {
			// carModels is 1-based: "2" selects carArr[1]. Values outside 1..carArr.length leave
			// the text unchanged.
			if (Integer.valueOf(orderBean.carModels) > 0
					&& Integer.valueOf(orderBean.carModels) <= MyApplication.carArr.length) {
				cartype.setText(MyApplication.carArr[Integer
						.valueOf(orderBean.carModels) - 1]);
			}

		}

		// count down once per second and close the page when time is up
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Passes run with progress 1 to 31: finish is called on the 30th pass, and the
				// 31st makes progress 31 and ends the loop, about 31 seconds in all.
				while (progress <= textProgress) {
					progress = progress + 1;
					if (progress == textProgress) {
						finish();
					}
					System.out.println(progress);
					roundProgressBar.setProgress(progress);

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Sent on the first resume only, so coming back to this screen does not rob again.
		if (robSent) {
			isLaunching = true;
			return;
		}
		robSent = true;
		OrderBiz.getInstance().robOrder(this, orderId,
				new OnResultListener() {

					@Override
					public void onResult(int resultCode, String msg, BaseBean result) {
						// Stored before the clip is chosen, so mStatus holds the outcome even if
						// playback fails.
						mStatus = resultCode;
						if (resultCode == 0) {
							ToastUtil.show(RobOrderActivity.this, msg);
							MediaPlayer mp = MediaPlayer.create(RobOrderActivity.this,
									R.raw.robsuccess);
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
								public void onCompletion(MediaPlayer mp) {
										mp.release();
										Intent intent = new Intent(
												RobOrderActivity.this,
												NewMyOrderListActivity.class);
										// type "0" is passed to the order list page opened after a
										// successful rob.
										intent.putExtra("type", "0");
										startActivity(intent);
										finish();
									
								}
							});
						} else {
							MediaPlayer mp = MediaPlayer.create(RobOrderActivity.this,
									R.raw.robfail);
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
								public void onCompletion(MediaPlayer mp) {
									mp.release();
								}
							});
						}
					}
				});
		// Marks the page as in front after each resume that sends the request; the early return
		// path sets it too.
		isLaunching = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isLaunching = false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		isLaunching = false;
	}

	@Override
	public void onBackPressed() {
		isLaunching = false;
		if (handler != null) {
			// Removes any pending runnable post from the handler so its timeout action cannot run
			// after the page is closed.
			handler.removeCallbacks(runnable);
		}
		finish();
		super.onBackPressed();
	}

	/**
	 * Each run lowers time by one and posts itself again a second later; from 30, the 31st run
	 * finds 0, shows the toast and opens NewAutoMainActivity with CLEAR_TOP.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (time > 0) {
				time--;
				handler.postDelayed(runnable, 1000);
			} else {
				Toast.makeText(RobOrderActivity.this, "下手慢了，下次请快点喔",
						Toast.LENGTH_LONG).show();

				Intent intent = new Intent(RobOrderActivity.this,
						NewAutoMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	};
}
