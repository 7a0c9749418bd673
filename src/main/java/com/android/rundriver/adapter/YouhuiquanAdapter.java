/*
 * Binds IntegrationList entries to points history rows, using the list handed to the constructor
 * and held by reference. Rows reuse inflated views through a ViewHolder stored in the tag, and a
 * null list gives zero rows. Each row shows the action, the trigger time and the points.
 */
package com.android.rundriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.rundriver.model.IntegrationList;
import com.android.rundriverss.R;

import java.util.List;

/**
 * Points history rows: what earned the points, when, and how many.
 */
public class YouhuiquanAdapter extends BaseAdapter {
	private Context mContext;
	private List<IntegrationList> mlist;

	public YouhuiquanAdapter(Context context, List<IntegrationList> list) {
		mContext = context;
		// Not copied: changing the caller's list changes what the next refresh shows.
		mlist = list;
	}

	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when there is no recycled view; otherwise takes the holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.youhuiquanadapter, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IntegrationList item = mlist.get(position);
		holder.name.setText(item.getAction());
		holder.time.setText(item.getTriggertime());
		// Example: integration "5" shows as "积分：5".
		holder.count.setText("积分：" + item.getIntegration());
		return convertView;
	}

	public final class ViewHolder {
		private TextView name;
		private TextView time;
		private TextView count;
	}
}
