/*
 * Backs a list of news items: each row shows a title, body, read count, thumbnail and type icon,
 * and tapping the row opens NewDetailActivity with the item's fields as extras. The caller fills
 * the public aNewsModel list directly, and the list view then calls getCount and getView. Rows are
 * recycled through a ViewHolder kept in the view's tag, so every bind resets each field rather
 * than relying on the inflated defaults.
 */
package com.android.rundriver.adapter;

import com.android.rundriver.urls.Urls;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.rundriver.activity.other.NewDetailActivity;
import com.android.rundriver.model.ANewsModel;
import com.android.rundriver.view.CircularImage;
import com.android.rundriverss.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class FindAdapter extends BaseAdapter {
	/**
	 * Set from outside. While it is null the adapter reports zero rows, so getView is not asked
	 * for any position.
	 */
	public List<ANewsModel> aNewsModel ;
	private Context mContext ;
	/**
	 * One loader is reused for every row, and its failure and loading images are set again before
	 * each display call.
	 */
	private FinalBitmap fb;
	public FindAdapter(Context context) {
		this.mContext = context;
		fb = FinalBitmap.create(mContext);
	}
	
	@Override
	public int getCount() {
		return aNewsModel == null ? 0 : aNewsModel.size();
	}
	@Override
	public Object getItem(int position) {
		// No item object is exposed; getView reads the list by position instead.
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ANewsModel model = aNewsModel.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Passing parent with attachToRoot false gives the row the list's layout parameters
			// while leaving it to the list view to attach the row itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.findadapter, parent,false);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.readcount = (TextView) convertView.findViewById(R.id.readcount);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.headurl = (CircularImage) convertView.findViewById(R.id.headurl);
            viewHolder.news_state = (ImageView) convertView.findViewById(R.id.news_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(model.getTitle());
		viewHolder.content.setText(model.getContent());
		// Both an empty value and the literal text "null" count as absent. In that case the text
		// is cleared so a recycled row does not keep the previous item's count.
		if (!TextUtils.isEmpty(model.getReadCount()) && !"null".equals(model.getReadCount())) {
			viewHolder.readcount.setText(model.getReadCount());
		} else {
			viewHolder.readcount.setText("");
		}
		if (!TextUtils.isEmpty(model.getImgUrl()) && !"null".equals(model.getImgUrl())) {
			fb.configLoadfailImage(R.drawable.carfail);
			fb.configLoadingImage(R.drawable.carfail);
			// The relative image path is appended to Urls.SERVERIMG, and carfail shows while the
			// image loads and if loading fails.
			fb.display(viewHolder.headurl,Urls.SERVERIMG+model.getImgUrl());
		} else {
			viewHolder.headurl.setImageResource(R.drawable.carfail);
		}
		
		// Types "1" to "4" each pick an icon; any other value shows none.
		viewHolder.news_state.setImageDrawable(null);
		if (!TextUtils.isEmpty(model.getType())&& !"null".equals(model.getType())) {
			if ("1".equals(model.getType())) {
				viewHolder.news_state.setImageResource(R.drawable.icon_teasing);
			}else if ("2".equals(model.getType())) {
				viewHolder.news_state.setImageResource(R.drawable.icon_exposure);
			}else if ("3".equals(model.getType())) {
				viewHolder.news_state.setImageResource(R.drawable.call_names);
			}else if ("4".equals(model.getType())) {
				viewHolder.news_state.setImageResource(R.drawable.icon_print);
			}
		}
		
		// A new listener is set on each bind, so a recycled row opens the item it now shows,
		// captured through the final model.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, NewDetailActivity.class);
				intent.putExtra("id", model.getId());
				intent.putExtra("commentcount", model.getCommentCount());
				intent.putExtra("nicecount", model.getNiceCount());
				intent.putExtra("title", model.getTitle());
				intent.putExtra("content", model.getContent());
				intent.putExtra("imgurl", model.getImgUrl());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		private TextView title;//题目
		private TextView readcount;//数量
		private TextView content;//内容
		private CircularImage headurl;//图标
		private ImageView news_state;//消息 状态
	}
}
