/*
 * Counts down from a duration given in parts, measured against SystemClock.elapsedRealtime so that
 * changes to the wall clock do not move it. setTime computes endTime and calls showTime. showTime
 * formats the time left and schedules itself again through ticker only while attached. Attaching
 * to a window starts the ticking again.
 */
package com.android.rundriver.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时文字：setTime 给出剩余的天、时、分、秒，之后每秒刷新显示“X天X时X分X秒”，到 0 停止
 */
public class TimeTextView extends TextView {
	/** 倒计时结束的时刻（SystemClock.elapsedRealtime） */
	private long endTime;
	private boolean attached;

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			showTime();
		}
	};

	public TimeTextView(Context context) {
		super(context);
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置剩余时间并重新开始倒计时，非数字的部分按 0 算
	 */
	public void setTime(String day, String hour, String min, String sec) {
		// Example: 1 day, 2 h, 3 min and 4 s give ((24 + 2) * 60 + 3) * 60 + 4 = 93784 seconds.
		long seconds = ((toLong(day) * 24 + toLong(hour)) * 60 + toLong(min)) * 60 + toLong(sec);
		endTime = SystemClock.elapsedRealtime() + Math.max(0, seconds) * 1000;
		showTime();
	}

	private static long toLong(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private void showTime() {
		// Drops any pending tick, so calls from setTime and from attaching do not stack extra
		// timers.
		removeCallbacks(ticker);
		long remainMillis = Math.max(0, endTime - SystemClock.elapsedRealtime());
		// Rounds up to whole seconds: 1500 ms left shows 2 s, and the display reaches 0 only when
		// the time is really up.
		long remain = (remainMillis + 999) / 1000;
		long day = remain / (24 * 60 * 60);
		long hour = remain % (24 * 60 * 60) / (60 * 60);
		long min = remain % (60 * 60) / 60;
		long sec = remain % 60;
		setText(day + "天" + hour + "时" + min + "分" + sec + "秒");
		if (attached && remain > 0) {
			// 到下一个整秒时再刷新
			long delay = remainMillis % 1000;
			postDelayed(ticker, delay == 0 ? 1000 : delay);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		if (endTime > 0) {
			showTime();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		attached = false;
		removeCallbacks(ticker);
		super.onDetachedFromWindow();
	}
}
