package com.android.devlib.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.android.devlib.model.BaseBean;

import java.util.ArrayList;

/**
 * List adapter base: keeps the context and an inflater, and caches each row's child views in the
 * row's tag so getView looks each id up only once per row.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	public ArrayList<BaseBean> list;

	public MyBaseAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The child of convertView with the given id, taken from the row's cache when it was found
	 * before.
	 */
	@SuppressWarnings("unchecked")
	protected View getViewFromHolder(View convertView, int id) {
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return child;
	}
}
