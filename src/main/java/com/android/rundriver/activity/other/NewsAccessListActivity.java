/*
 * Loads the comments of one news item page by page into allList, which the adapter shares, and
 * lets the user post a new comment. A scroll to the end of the list asks for the next page.
 * isLoading stops repeat requests while one is in flight, and isLastPage stops them once a page
 * comes back empty. A successful post resets paging and loads again from page 1.
 */
package com.android.rundriver.activity.other;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.rundriver.activity.BaseAcitivty;
import com.android.rundriver.adapter.NewsAccessListAdapter;
import com.android.rundriver.httputils.HttpRequestUtilTlc;
import com.android.rundriver.httputils.JsonParseUtil;
import com.android.rundriver.httputils.RequestParamtlc;
import com.android.rundriver.model.AccessNewsList;
import com.android.rundriver.urls.Urls;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriver.utils.ToastUtil;
import com.android.rundriverss.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表: the comments of the news item whose id comes in the "id" extra, a page at a time as
 * the list scrolls to its end, and a box to add one.
 */
public class NewsAccessListActivity extends BaseAcitivty {
	private ListView listview;
	private EditText comment_et;
	private Button send_bt;
	private NewsAccessListAdapter adapter;
	private List<AccessNewsList> allList = new ArrayList<AccessNewsList>();
	private String newsId;
	/**
	 * 1-based; it always holds the page being fetched or the last page fetched.
	 */
	private int pageNo = 1;
	private boolean isLoading = false;
	/** Set once a page comes back empty; no later page is asked for. */
	private boolean isLastPage = false;

	@Override
	public int getContentView() {
		return R.layout.newsaccesslistactivity;
	}

	@Override
	protected void initViews() {
		listview = (ListView) getView(R.id.listview_newsaccesslist);
		comment_et = (EditText) getView(R.id.comment_et_newsaccesslist);
		send_bt = (Button) getView(R.id.send_bt_newsaccesslist);
	}

	@Override
	protected void initListener() {
		send_bt.setOnClickListener(this);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Fires once the last row is visible. For example, first 8 plus 12 visible reaches
				// a total of 20. totalItemCount > 0 keeps an empty list from asking before page 1
				// has come back.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& !isLoading && !isLastPage) {
					// The page number is raised before the request is sent, so onFailure lowers it
					// again.
					pageNo++;
					newsCommentList();
				}
			}
		});
	}

	@Override
	protected void initData() {
		mTitle = "评论";
		newsId = getIntent().getStringExtra("id");
		adapter = new NewsAccessListAdapter(this);
		// The adapter holds this same list object, so addAll and clear here change what it shows
		// once it is notified.
		adapter.aNewsModel = allList;
		listview.setAdapter(adapter);
		newsCommentList();
	}

	/**
	 * 获取评论列表
	 */
	private void newsCommentList() {
		// Set before the request goes out, so the many onScroll calls made while it runs ask for
		// nothing more.
		isLoading = true;
		HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(this);
		httppost.post(Urls.newsCommentList, new RequestParamtlc().newsCommentList(newsId, pageNo).toString(),
				new HttpRequestUtilTlc.OnRequestListener() {
					@Override
					public void onSuccess(int code, String value) {
						isLoading = false;
						List<AccessNewsList> list = new JsonParseUtil().getnewsCommentList(value);
						// An empty page ends the paging; its rows (none) are still appended below.
						if (list.isEmpty()) {
							isLastPage = true;
						}
						allList.addAll(list);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int code, String value, Throwable throwable) {
						isLoading = false;
						// The same page is asked for again on the next scroll to the end.
						if (pageNo > 1) {
							// Never drops below 1.
							pageNo--;
						}
					}
				});
	}

	/**
	 * 添加评论
	 */
	private void addNewsComment(String content) {
		startProgressDialog();
		// The name comes from the "account" store and is "" when none is stored.
		String userName = DataSaveUtil.obtainData(this, "drivername", "", "account");
		HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(this);
		httppost.post(Urls.addNewsComment, new RequestParamtlc().addNewsComment(this, newsId, userName, content)
				.toString(), new HttpRequestUtilTlc.OnRequestListener() {
			@Override
			public void onSuccess(int code, String value) {
				stopProgressDialog();
				try {
					// A "result" of "0" means success; any other value, or a body without that
					// field, shows the failure toast.
					if (new JSONObject(value).getString("result").equals("0")) {
						ToastUtil.show(NewsAccessListActivity.this, "评论成功");
						comment_et.setText("");
						// Reload from the first page so the new comment shows.
						pageNo = 1;
						isLastPage = false;
						// The old rows are dropped, and the adapter is told so at once, before
						// page 1 is fetched again.
						allList.clear();
						adapter.notifyDataSetChanged();
						newsCommentList();
					} else {
						ToastUtil.show(NewsAccessListActivity.this, "评论失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(NewsAccessListActivity.this, "评论失败");
				}
			}

			@Override
			public void onFailure(int code, String value, Throwable throwable) {
				stopProgressDialog();
				ToastUtil.show(NewsAccessListActivity.this, "评论失败");
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.send_bt_newsaccesslist:
			// Trimmed text is checked, so a comment made only of spaces is refused with a prompt.
			String content = comment_et.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastUtil.show(this, "请输入评论内容");
			} else {
				addNewsComment(content);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopProgressDialog();
	}
}
