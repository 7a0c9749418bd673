/*
 * Reads the news item's id, title, content and image path from the launching intent in initData,
 * together with starting ShareSDK. A WeChat or QZone tap builds a webpage share and hands it to
 * that ShareSDK platform. The share's page link is the news-info address plus the URL-encoded id.
 * The platform listener sends success, error or cancel through showResult, which toasts on the UI
 * thread and closes the screen only on success; the cancel button closes it at once.
 */
package com.android.rundriver.activity.other;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.rundriver.activity.BaseAcitivty;
import com.android.rundriver.urls.Urls;
import com.android.rundriver.utils.ToastUtil;
import com.android.rundriverss.R;

import java.util.HashMap;

/**
 * 分享: shares the news item in the extras ("id", "title", "content", "imgurl") to WeChat or
 * QZone as a link to its page.
 */
public class ShareActivity extends BaseAcitivty {
	private TextView wechat;
	private TextView qzone;
	private TextView cancel;

	/**
	 * Filled from the intent extras in initData and read by share on every tap.
	 */
	private String id, titlestr, contentstr, imgurlstr;

	@Override
	public int getContentView() {
		return R.layout.shareactivity;
	}

	@Override
	protected void initViews() {
		wechat = (TextView) getView(R.id.wechat_share);
		qzone = (TextView) getView(R.id.qzone_share);
		cancel = (TextView) getView(R.id.cancel_share);
	}

	@Override
	protected void initListener() {
		wechat.setOnClickListener(this);
		qzone.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mTitle = "分享";
		ShareSDK.initSDK(this);
		id = getIntent().getStringExtra("id");
		titlestr = getIntent().getStringExtra("title");
		contentstr = getIntent().getStringExtra("content");
		imgurlstr = getIntent().getStringExtra("imgurl");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.wechat_share:
			share(Wechat.NAME);
			break;
		case R.id.qzone_share:
			share(QZone.NAME);
			break;
		case R.id.cancel_share:
			finish();
			break;
		default:
			break;
		}
	}

	private void share(String platformName) {
		// Uri.encode escapes the id so characters such as spaces or & stay inside the query value;
		// the same URL serves as both the title link and the page link.
		String url = Urls.queryNewsInfo + Uri.encode(id);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(titlestr);
		sp.setTitleUrl(url);
		sp.setText(contentstr);
		sp.setUrl(url);
		// The literal text "null" counts as no image, like an empty value; then the share goes
		// without a picture. Example: imgurl "a.jpg" becomes SERVERIMG + "a.jpg".
		if (!TextUtils.isEmpty(imgurlstr) && !"null".equals(imgurlstr)) {
			sp.setImageUrl(Urls.SERVERIMG + imgurlstr);
		}
		Platform platform = ShareSDK.getPlatform(platformName);
		// Each callback goes through showResult rather than touching views directly.
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				showResult("分享成功", true);
			}

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				showResult("分享失败", false);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				showResult("取消分享", false);
			}
		});
		platform.share(sp);
	}

	/**
	 * The share service may answer on another thread.
	 */
	private void showResult(final String msg, final boolean done) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.show(ShareActivity.this, msg);
				// Only success finishes; after an error or cancel the driver stays on this screen
				// to try again.
				if (done) {
					finish();
				}
			}
		});
	}
}
