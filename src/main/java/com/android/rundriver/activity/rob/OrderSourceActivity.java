/*
 * Lists orders page by page in a pull-to-refresh list, plays a new-order alert with an optional
 * add-price clip, and opens OrderPushActivity for an order id that arrives by intent or by message
 * 0 on the static handler. A load starts in refreshData, which asks OrderBiz.allOrderList for
 * pageNo; its callback calls initData(mode, list, ""), which replaces or extends mlist and hands
 * it to adapter2. isLoadComplate is false while a request is pending, so pulls made in that time
 * are ignored. Each alert path posts message 2 five seconds later to set MyApplication.isOpenPush.
 * play needs handler, so initViews must already have run.
 */
package com.android.rundriver.activity.rob;

import com.android.rundriver.urls.Urls;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnResultListener;
import com.android.devlib.listener.OnResultListlietener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.rundriver.NewAutoMainActivity;
import com.android.rundriver.adapter.OrderSourceAdapter2;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.httputils.OrderBiz;
import com.android.rundriver.httputils.UserinfoBiz;
import com.android.rundriver.model.OrderBean;
import com.android.rundriver.service.MyReceiver;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriver.utils.MediaPlayerUtil;
import com.android.rundriver.utils.OnPlayListener;
import com.android.rundriverss.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;

public class OrderSourceActivity extends BaseAcitivty implements OnPlayListener {

	private ImageButton listenset_btn;
	private PullToRefreshListView listview;
	private Button status_button;
	private TextView title_tv;
	public RelativeLayout top;
	/**
	 * Order id from the launching intent; set to an empty string once the detail page has been
	 * opened for it.
	 */
	private String orderId;
	private ArrayList<BaseBean> mlist;
	/**
	 * False from the start of a request until initData runs, so only one list request is pending
	 * at a time.
	 */
	private boolean isLoadComplate = true;
	/**
	 * 1-based page last requested; load-more raises it by one and any other mode resets it to 1.
	 */
	private int pageNo = 1;
	private String voiceName;
	/**
	 * Static so that code outside this activity can post messages 0 and 2 here; each initViews
	 * replaces it.
	 */
	public static Handler handler;
	private OrderSourceAdapter2 adapter2;
	public String addPriceVoiceName;

	public ImageView back;
	/**
	 * True from getContentView until onStop, onDestroy or back, so other code can tell whether
	 * this page is open.
	 */
	public static boolean isLaunching;

	/**
	 * Kept as strings so they can be compared with refreshView.getCurrentMode().toString() and
	 * with the null mode of the first load.
	 */
	protected static final String PULL_TO_LOADMORE = PullToRefreshBase.Mode.PULL_FROM_END
			.toString();
	protected static final String PULL_TO_REFRESH = PullToRefreshBase.Mode.PULL_FROM_START
			.toString();

	@Override
	public int getContentView() {
		isLaunching = true;
		return R.layout.ordersource_layout;
	}

	@Override
	protected void initViews() {

		// Read before any alert plays, because the completion listener in play checks it to choose
		// the follow-up clip.
		addPriceVoiceName = getIntent().getStringExtra("addPriceVoiceName");
		title_tv = (TextView) getView(R.id.title_tv);
		listenset_btn = (ImageButton) getView(R.id.listenset_btn);
		listview = (PullToRefreshListView) getView(R.id.listview);
		status_button = (Button) getView(R.id.status_button);
		status_button.setVisibility(View.GONE);
		back = (ImageView) getView(R.id.onback);
		top = (RelativeLayout) getView(R.id.top);
		// Message 0 carries a bundle with orderId, voiceName and addPriceVoiceName; it plays the
		// alert, reloads page 1 and opens the detail page. Message 2 sets
		// MyApplication.isOpenPush.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Bundle bundle = msg.getData();
					 if (bundle != null) {
						String orderId = bundle.getString("orderId");
						String voiceName = bundle.getString("voiceName");
						// Overwrites the field so that the completion listener of the alert
						// started on the next line uses this push's add-price value.
						addPriceVoiceName = bundle.getString("addPriceVoiceName");
						// Always plays the fixed new-order clip; the name passed in does not
						// choose the sound.
						play(voiceName);
						// Reloads page 1 as a pull-down does, so the new order shows first.
						refreshData(PULL_TO_REFRESH,orderId);
						if (!TextUtils.isEmpty(orderId)) {

							Intent intent = new Intent(OrderSourceActivity.this,
									OrderPushActivity.class);
							intent.putExtra("orderid", orderId);
							startActivity(intent);

						}
					}
					break;
				case 2:
					MyApplication.isOpenPush = true;
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			}

		};
	}

	@Override
	protected void initListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		orderId = getIntent().getStringExtra("orderId");
		voiceName = getIntent().getStringExtra("voiceName");

		// BOTH lets a pull from the top reload page 1 and a pull from the bottom ask for the next
		// page.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		// When JsonUtils.checkStringIsNull accepts the pushed id, the title changes to the push
		// text and the alert plays at once.
		if (JsonUtils.checkStringIsNull(orderId)) {

			title_tv.setText(R.string.push_order);

			play(voiceName);

		}
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull made while a request is pending is dropped rather than queued.
				if (isLoadComplate) {
					refreshData(refreshView.getCurrentMode().toString(),orderId);
				}
			}
		});

		if (!TextUtils.isEmpty(orderId)) {

			Intent intent = new Intent(OrderSourceActivity.this,
					OrderPushActivity.class);
			intent.putExtra("orderid", orderId);
			startActivity(intent);
			orderId = "";
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isLaunching = false;
		// Runs after the page is gone: the static handler still sets isOpenPush five seconds
		// later.
		handler.sendEmptyMessageDelayed(2, 5000);

	}

	@Override
	protected void onStop() {
		super.onStop();
		isLaunching = false;

	}

	/**
	 * Any prepare error is only logged and start is still called; the finally block posts message
	 * 2 whether or not prepare fails.
	 */
	private void play(String voiceName) {

		MediaPlayer mp = MediaPlayer.create(this, R.raw.neworderz);
		try {
			mp.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			handler.sendEmptyMessageDelayed(2, 5000);
		}
		mp.start();
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				// Add-price chain: an empty value releases the player and posts message 2; "0"
				// releases it and plays nothing more; any other value goes on to playAddVoice.
				if (!TextUtils.isEmpty(addPriceVoiceName)) {
					mp.release();
					if (!"0".equals(addPriceVoiceName)) {
						playAddVoice(addPriceVoiceName);
					}
				} else {
					mp.release();
					handler.sendEmptyMessageDelayed(2, 5000);
				}
			}
		});

	}

	/**
	 * Maps "10", "30", "50" and "100" to their own clips; "30", for example, plays z30 and posts
	 * message 2 when it ends.
	 */
	private void playAddVoice(String addPriceVoiceName) {
		MediaPlayer mp = null;
		if ("10".equals(addPriceVoiceName)) {
			mp = MediaPlayer.create(this, R.raw.z10);

		} else if ("30".equals(addPriceVoiceName)) {
			mp = MediaPlayer.create(this, R.raw.z30);
		} else if ("50".equals(addPriceVoiceName)) {
			mp = MediaPlayer.create(this, R.raw.z50);
		} else if ("100".equals(addPriceVoiceName)) {
			mp = MediaPlayer.create(this, R.raw.z100);
		}
		// no sound for other amounts
		if (mp == null) {
			handler.sendEmptyMessageDelayed(2, 5000);
			return;
		}

		try {
			mp.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			handler.sendEmptyMessageDelayed(2, 5000);
		} catch (IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessageDelayed(2, 5000);
		}
		mp.start();
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				mp.release();
				handler.sendEmptyMessageDelayed(2, 5000);
			}
		});
	}

	/**
	 * Removes the finished name from MyReceiver.voiceNames, then plays the last entry left from
	 * the voice server and calls itself again when that ends. With [a, b, c] and c finished, b
	 * plays, then a, then the list is empty and playback stops.
	 */
	private void playNext(String voiceName) {
		if (MyReceiver.voiceNames != null && !MyReceiver.voiceNames.isEmpty()) {
			MyReceiver.voiceNames.remove(voiceName);
			if (MyReceiver.voiceNames != null && !MyReceiver.voiceNames.isEmpty()) {
				final String tempVoiceName = MyReceiver.voiceNames.get(MyReceiver.voiceNames
						.size() - 1);
				MediaPlayerUtil.getInstance().playVoiceUrl(this,
						Urls.SERVER_VOICE + tempVoiceName,true,
						new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								playNext(tempVoiceName);
								
							}
						});

			}
		}
	}

	@Override
	protected void initData() {

		// The saved car status "1", "2" or "3" picks the button label; any other value leaves the
		// layout's text.
		String statue = DataSaveUtil.obtainData(this, "carstatus", "",
				"account");
		if ("1".equals(statue)) {
			status_button.setText("回程");
		} else if ("2".equals(statue)) {
			status_button.setText("营运");
		} else if ("3".equals(statue)) {
			status_button.setText("停运");
		}
		MyApplication.showListen(listenset_btn);
		adapter2 = new OrderSourceAdapter2(this);
		// Row play buttons in the adapter call back into onPlay here.
		adapter2.playListener = this;
		listview.setAdapter(adapter2);
		// Loading header shown until the first initData call hides it.
		listview.showHeader(true);

		// A null mode loads page 1, and initData then merges the result into mlist.
		refreshData(null,orderId);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.status_button:
			showPopupWindow(view);
			break;

		default:
			break;
		}

	}

	/**
	 * Example: with pageNo 3, PULL_TO_LOADMORE requests page 4; PULL_TO_REFRESH or null requests
	 * page 1.
	 */
	private void refreshData(final String refreshMode, String orderId) {

		if (PULL_TO_LOADMORE.equals(refreshMode)) {
			pageNo = pageNo + 1;
		} else {
			pageNo = 1;
		}
		isLoadComplate = false;
		OrderBiz.getInstance().allOrderList(this, pageNo,
				new OnResultListlietener() {
					@Override
					public void onResult(int resultCode, String msg, ArrayList<BaseBean> result) {
						// The callback always passes an empty order id, so initData chooses merge
						// or replace by the mode alone; resultCode and msg are not checked.
						initData(refreshMode, result,"");
					}
				});
	}

	/**
	 * Runs for every list response: it ends the refresh animation first so that an empty or failed
	 * page does not leave it spinning.
	 */
	private void initData(String refreshMode, ArrayList<BaseBean> list, String orderid) {
		listview.showHeader(false);
		listview.onRefreshComplete();

		if (list != null && !list.isEmpty()) {

			// Only PULL_FROM_START replaces the list. A null mode (the first load)
			// merges.
			if (TextUtils.isEmpty(orderid)
					&& !PULL_TO_REFRESH.equals(refreshMode)) {
				// 加载更多
				if (mlist == null) {
					mlist = new ArrayList<BaseBean>();
				}
				mlist.addAll(list);

			} else {
				// 刷新
				mlist = list;
			}
			// The adapter gets the same list object, so later merges change what it shows after
			// the next notify.
			adapter2.mlist = mlist;

			adapter2.notifyDataSetChanged();

		} else if (PULL_TO_LOADMORE.equals(refreshMode)) {
			// The empty page is asked for again by the next load-more.
			pageNo = pageNo - 1;
		}
		// Set even when the page was empty, so pulls work again after a failed load.
		isLoadComplate = true;
	}

	/**
	 * MediaPlayerUtil.isPlaying is shared, so a tap on any row pauses whatever is playing;
	 * otherwise the tapped order's voiceName starts and its icon changes to pause.
	 */
	@Override
	public void onPlay(BaseBean bean, final ImageButton playButton) {

		if (MediaPlayerUtil.isPlaying) {
			playButton.setBackgroundResource(R.drawable.btn_play);
			MediaPlayerUtil.getInstance().pausePlay();
		} else {
			if (bean != null) {
				playButton.setBackgroundResource(R.drawable.btn_pause);

				final OrderBean orderBean = (OrderBean) bean;
				MediaPlayerUtil.getInstance().playVoiceUrl(this, orderBean.voiceName,false,
						new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								// Stops the shared player and restores the play icon of the row
								// that started it.
								MediaPlayerUtil.getInstance().stopPlay();
								playButton.setBackgroundResource(R.drawable.btn_play);
							}
						});
				
			}
		}

	}

	public void onListenSet(View v) {
		MyApplication.setListen((ImageButton) v);
	}

	/**
	 * Stops the shared player if it was set up, then reopens NewAutoMainActivity with CLEAR_TOP,
	 * which clears activities above its existing instance.
	 */
	@Override
	public void onBackPressed() {
		isLaunching = false;
		if (MediaPlayerUtil.isInit) {
			MediaPlayerUtil.getInstance().stopPlay();
		}
		super.onBackPressed();
		Intent intent = new Intent(this, NewAutoMainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode) {
			// Only a result for request 12001 with an order id accepted by checkStringIsNull
			// updates adapter2.orderId and redraws the list.
			if (requestCode == 12001) {

				if (data != null) {
					String orderId = data.getStringExtra("orderId");

					if (JsonUtils.checkStringIsNull(orderId)) {

						adapter2.orderId = orderId;

						adapter2.notifyDataSetChanged();

					}
				}

			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Full-screen popup anchored under the top bar; its three rows send status 1, 2 or 3 through
	 * setStatus.
	 */
	private void showPopupWindow(View view) {

		final View contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_window, null);
		LinearLayout rl_yingyun = (LinearLayout) contentView
				.findViewById(R.id.rl_yingyun);
		LinearLayout rl_huicheng = (LinearLayout) contentView
				.findViewById(R.id.rl_huicheng);
		LinearLayout rl_stoprun = (LinearLayout) contentView
				.findViewById(R.id.rl_stoprun);

		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = contentView.findViewById(R.id.top_layout)
						.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// A release below the bottom of top_layout counts as a tap outside the menu
					// and closes it.
					if (y > height) {
						popupWindow.dismiss();
					}
				}
				// Every touch is consumed so that nothing reaches the views behind the popup.
				return true;
			}
		});
		rl_huicheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				setStatus(status_button, "回程", 1);
			}
		});
		rl_yingyun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				setStatus(status_button, "营运", 2);
			}
		});
		rl_stoprun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				setStatus(status_button, "停运", 3);
			}
		});

		popupWindow.setTouchable(true);
		popupWindow.showAsDropDown(top);
	}

	/**
	 * Label and saved status change only when the server answers with code 0; for example,
	 * choosing status 3 saves "3", which initData reads back on the next launch.
	 */
	private void setStatus(final Button button, final String statusValue,
			final int carstatus) {
		UserinfoBiz.getIntsance().setCarStatus(this, carstatus,
				new OnResultListener() {

					@Override
					public void onResult(int resultCode, String msg, BaseBean result) {
						if (resultCode == 0) {
							DataSaveUtil.saveData(OrderSourceActivity.this,
									"carstatus", carstatus + "",
									"account");
							button.setText(statusValue);

						}
					}
				});
	}

}
