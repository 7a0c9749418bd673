/*
 * Lists the Setting entries given at construction, one row each with an icon and a name, and
 * reuses rows through a ViewHolder stored in the view's tag.
 */
package com.android.rundriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.rundriver.model.Setting;
import com.android.rundriverss.R;

import java.util.List;

public class MeAdapter extends BaseAdapter{

	/**
	 * Held by reference, so changes the caller makes to the list show up after
	 * notifyDataSetChanged. getCount reads it directly and expects it to be non-null.
	 */
	private List<Setting> mSettings;
	private Context mContext;
	
	public MeAdapter(Context context , List<Setting> settings){
		mSettings = settings;	
		mContext = context;
	}
	
	
	@Override
	public int getCount() {
		
		return mSettings.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if(convertView==null){
			// Inflating against parent without attaching gives the row the list's layout
			// parameters and lets the list view add the row itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.me_item, parent,false);
			viewHolder =new ViewHolder();
			viewHolder.iconIV=(ImageView) convertView.findViewById(R.id.me_item_icon_iv);
			viewHolder.nameTV=(TextView) convertView.findViewById(R.id.me_item_name_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// getIcon supplies a drawable resource id, which is resolved through the context's
		// resources on every bind.
		viewHolder.iconIV.setImageDrawable(mContext.getResources().getDrawable(mSettings.get(position).getIcon()));
		viewHolder.nameTV.setText(mSettings.get(position).getName().toString());
				
		return convertView;
	}
	
	static class ViewHolder{
		ImageView iconIV;
		TextView nameTV;
	}
	

}
