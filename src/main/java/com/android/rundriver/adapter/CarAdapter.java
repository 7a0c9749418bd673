/*
 * Lists every vehicle type in MyApplication.carArr, using the image at the same position in
 * CAR_IMGS, so CAR_IMGS must be at least as long as carArr. Tapping a row stores its position in
 * index and redraws the list. Only that row then gets the bgcolor background; every other row is
 * white.
 */
package com.android.rundriver.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.rundriver.application.MyApplication;
import com.android.rundriverss.R;

public class CarAdapter extends MyBaseAdapter {
	/**
	 * Position of the selected vehicle, or -1 when none is chosen; it is public so callers can
	 * read the choice.
	 */
	public int index = -1;

	public CarAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return MyApplication.carArr.length;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.car_item, null);
		}
		LinearLayout item = (LinearLayout) getViewFromHolder(convertView,
				R.id.item);

		ImageView carimage = (ImageView) getViewFromHolder(convertView,
				R.id.carimage);
		TextView usercartype_tv = (TextView) getViewFromHolder(convertView,
				R.id.usercartype_tv);
		carimage.setBackgroundResource(MyApplication.CAR_IMGS[position]);
		usercartype_tv.setText(MyApplication.carArr[position]);
		// The background is set on every bind, so a recycled row never keeps an old highlight.
		item.setBackgroundColor(position == index ? context.getResources()
				.getColor(R.color.bgcolor) : Color.WHITE);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				index = position;
				notifyDataSetChanged();

			}
		});

		return convertView;
	}

}
