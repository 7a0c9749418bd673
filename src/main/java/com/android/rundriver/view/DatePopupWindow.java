/*
 * Builds a bottom popup with three NumberPickers whose values are indexes 0..n-1, labelled through
 * setValues. The constructor starts them from a previous selection string, or from now when there
 * is none, and clamps each one into range. OK dismisses the popup and passes the string built by
 * getDate to the listener; cancel only dismisses. The same string format is both read and written,
 * so a result can be fed back in as the next starting value.
 */
package com.android.rundriver.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.android.rundriverss.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 时间选择弹窗：今天/明天/后天、小时、分钟（以 10 分钟为单位）。
 * 选好后回调 "DD HH时 M0分"，DD 为 00/01/02（今天/明天/后天），如 "01 08时 30分"。
 */
public class DatePopupWindow extends PopupWindow {

	public interface OnDateSelectListener {
		void onDateSelect(String date);
	}

	/**
	 * The index is the day offset and is written straight out as DD: 0 today, 1 tomorrow, 2 the
	 * day after.
	 */
	private static final String[] DAYS = { "今天", "明天", "后天" };
	/**
	 * Index i stands for i×10 minutes; getDate writes the index followed by a literal 0.
	 */
	private static final String[] MINUTES = { "00分", "10分", "20分", "30分", "40分", "50分" };

	private final NumberPicker dayPicker;
	private final NumberPicker hourPicker;
	private final NumberPicker minutePicker;
	/**
	 * May be null; it is checked before the OK callback.
	 */
	private final OnDateSelectListener listener;

	/**
	 * @param date 上次选中的值（同回调格式），为空时从当前时间开始
	 */
	public DatePopupWindow(Context context, String date, OnDateSelectListener listener) {
		super(context);
		this.listener = listener;
		View view = LayoutInflater.from(context).inflate(R.layout.datepopupwindow, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background is set so taps outside can close the popup, since some platform versions
		// need one for that.
		setBackgroundDrawable(new ColorDrawable(0x00000000));

		dayPicker = (NumberPicker) view.findViewById(R.id.date_day);
		hourPicker = (NumberPicker) view.findViewById(R.id.date_hour);
		minutePicker = (NumberPicker) view.findViewById(R.id.date_minute);
		String[] hours = new String[24];
		for (int i = 0; i < 24; i++) {
			// Locale.US keeps the digits ASCII. Example: 8 becomes "08时".
			hours[i] = String.format(Locale.US, "%02d时", i);
		}
		setValues(dayPicker, DAYS);
		setValues(hourPicker, hours);
		setValues(minutePicker, MINUTES);

		Calendar now = Calendar.getInstance();
		int day = 0;
		int hour = now.get(Calendar.HOUR_OF_DAY);
		// Rounds down to the 10-minute slot. Example: 14:37 gives 3, shown as "30分".
		int minute = now.get(Calendar.MINUTE) / 10;
		// Offsets fit the output format. For "01 08时 30分", characters 0–1 give 1, characters 3–4
		// give 8 and character 7 gives 3. Strings shorter than 8 characters keep the current time.
		if (date != null && date.length() >= 8) {
			try {
				day = Integer.parseInt(date.substring(0, 2));
				hour = Integer.parseInt(date.substring(3, 5));
				minute = Integer.parseInt(date.substring(7, 8));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// Clamping keeps out-of-range input, such as a day of 5, inside the pickers' limits.
		dayPicker.setValue(Math.max(0, Math.min(day, DAYS.length - 1)));
		hourPicker.setValue(Math.max(0, Math.min(hour, 23)));
		minutePicker.setValue(Math.max(0, Math.min(minute, MINUTES.length - 1)));

		view.findViewById(R.id.date_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.date_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes before the listener runs.
				dismiss();
				if (DatePopupWindow.this.listener != null) {
					DatePopupWindow.this.listener.onDateSelect(getDate());
				}
			}
		});
	}

	private static void setValues(NumberPicker picker, String[] values) {
		picker.setMinValue(0);
		// The top value is the last label's index, so 24 hour labels give 0..23.
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		// No wrapping, so scrolling past 23 does not roll back to 00.
		picker.setWrapSelectorWheel(false);
		// Blocking descendant focus stops the keyboard from opening to edit the value.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}

	private String getDate() {
		// Example: day 1, hour 8 and minute index 3 give "01 08时 30分".
		return String.format(Locale.US, "%02d %02d时 %d0分", dayPicker.getValue(), hourPicker.getValue(),
				minutePicker.getValue());
	}

	/**
	 * 在 parent 所在窗口底部弹出
	 */
	public void showWindow(View parent) {
		// Anchored to the bottom of the window that holds parent, with no offset.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
