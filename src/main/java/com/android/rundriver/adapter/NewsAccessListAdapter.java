/*
 * Lists the comments on a news item, each with its author, time, text, like count and avatar, and
 * lets the user like a comment. Tapping the heart calls newsCommentNice, which posts the comment
 * id to the server. When the JSON reply has result "0", it shows a toast, raises the displayed
 * count by one and disables the heart. The caller fills the public aNewsModel list, and rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.android.rundriver.adapter;

import com.android.rundriver.urls.Urls;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.rundriver.httputils.HttpRequestUtilTlc;
import com.android.rundriver.httputils.RequestParamtlc;
import com.android.rundriver.model.AccessNewsList;
import com.android.rundriver.utils.ToastUtil;
import com.android.rundriver.view.CircularImage;
import com.android.rundriverss.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsAccessListAdapter extends BaseAdapter {
	public List<AccessNewsList> aNewsModel;
	private Context mContext;
	private FinalBitmap fb;

	public NewsAccessListAdapter(Context context) {
		this.mContext = context;
		fb = FinalBitmap.create(mContext);
	}

	@Override
	public int getCount() {
		return aNewsModel == null ? 0 : aNewsModel.size();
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
		final AccessNewsList accessNewsList = aNewsModel.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.newsaccesslistadapter, parent, false);
			viewHolder.creatuser = (TextView) convertView.findViewById(R.id.creatuser);
			viewHolder.createtime = (TextView) convertView.findViewById(R.id.createtime);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.count = (TextView) convertView.findViewById(R.id.count);
			viewHolder.love = (ImageView) convertView.findViewById(R.id.love);
			viewHolder.headurl = (CircularImage) convertView.findViewById(R.id.headurl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.creatuser.setText(accessNewsList.getCreateUser());
		viewHolder.createtime.setText(accessNewsList.getCreateTime());
		viewHolder.content.setText(accessNewsList.getContent());
		viewHolder.count.setText(accessNewsList.getNiceCount());
		// The heart is re-enabled on each bind because a recycled row may come from a comment that
		// was already liked in this view.
		viewHolder.love.setEnabled(true);

		if (!TextUtils.isEmpty(accessNewsList.getUserImg()) && !"null".equals(accessNewsList.getUserImg())) {
			fb.configLoadfailImage(R.drawable.carfail);
			fb.configLoadingImage(R.drawable.carfail);
			fb.display(viewHolder.headurl, Urls.SERVERIMG + accessNewsList.getUserImg());
		} else {
			viewHolder.headurl.setImageResource(R.drawable.carfail);
		}

		// The listener needs a final reference to this row's holder, because the request callback
		// updates that holder's count and heart views.
		final ViewHolder finalHolder = viewHolder;
		viewHolder.love.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				newsCommentNice(accessNewsList.getId(), finalHolder.count, accessNewsList, finalHolder.love);
			}
		});

		return convertView;
	}

	// 给评论点赞
	public void newsCommentNice(String newsCommentId, final TextView counttv, final AccessNewsList accessNewsList,
			final ImageView love) {
		String SERVERURL = Urls.newsCommentNice;
		HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(mContext);
		httppost.post(SERVERURL,
				new RequestParamtlc().newsCommentNice(mContext, newsCommentId).toString(),
				new HttpRequestUtilTlc.OnRequestListener() {
					@Override
					public void onSuccess(int statusCode, String value) {
						try {
							// Only result "0" counts as success. Any other result leaves the row
							// unchanged and shows no message.
							if (new JSONObject(value).getString("result").equals("0")) {
								ToastUtil.show(mContext, "点赞成功");
								// The new count is computed from the model rather than from the
								// text view; for example, a nice count of "4" shows "5".
								counttv.setText(String.valueOf(Integer.valueOf(accessNewsList.getNiceCount()) + 1));
								// Disabling the heart stops a second like from this row until the
								// row is bound again.
								love.setEnabled(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// A failed request changes nothing, so the heart stays enabled and the user
					// can tap it again.
					@Override
					public void onFailure(int statusCode, String error, Throwable arg2) {
					}
				});
	}

	public final class ViewHolder {
		private TextView creatuser;// 用户名
		private TextView createtime;// 时间
		private TextView content;// 内容
		private CircularImage headurl;// 图标
		private ImageView love;// 点赞图
		private TextView count;// 点赞数
	}
}
