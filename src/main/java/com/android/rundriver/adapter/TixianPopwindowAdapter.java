/*
 * Shows one text row per ready-made card label supplied by the caller; the adapter only counts and
 * binds them. Rows reuse inflated views through a ViewHolder in the tag, and a null list gives
 * zero rows.
 */
package com.android.rundriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.rundriverss.R;

import java.util.List;

/**
 * Rows of the card picker in the withdrawal screen: one label per card, e.g. "bank (1234)".
 */
public class TixianPopwindowAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mcardList;

	public TixianPopwindowAdapter(Context context, List<String> cardList) {
		mContext = context;
		// Kept by reference, so after the caller changes the list it must call
		// notifyDataSetChanged for rows to update.
		mcardList = cardList;
	}

	@Override
	public int getCount() {
		return mcardList == null ? 0 : mcardList.size();
	}

	@Override
	public Object getItem(int position) {
		return mcardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated only when nothing is recycled; otherwise the tagged holder is
		// reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tixian_popwindow_item, null);
			holder.card = (TextView) convertView
					.findViewById(R.id.card_tixian_popwindow_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The label is shown as given, with no formatting added here.
		holder.card.setText(mcardList.get(position));
		return convertView;
	}

	public final class ViewHolder {
		private TextView card;
	}
}
