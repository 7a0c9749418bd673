/*
 * Robolectric tests cover a news item's detail page, likes, the comment list, sharing and posting,
 * checking both the screens and the records on Host's server. Each test first logs in through the
 * @Before method; no test serves its own seed, so all of them read whatever news and comment
 * records the server already holds. The detail screen is reached through openDetail from the feed,
 * and child screens come from Host.opened or are built straight from the started intent. rowText
 * builds row views through the adapter, so any position can be read whether or not it is on
 * screen.
 */
package com.android.rundriver.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.rundriver.Host;
import com.android.rundriver.NewAutoMainActivity;
import com.android.rundriver.activity.userinfo.HelpActivity;
import com.android.rundriver.urls.Urls;
import com.android.rundriverss.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** A news item's detail, like, comments and share, and posting one. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

	/**
	 * Runs before every test, so each one starts logged in as the same driver.
	 */
	@Before
	public void login() {
		Host.login("13800000001", "123456");
	}

	@Test
	public void detailShowsPageAndLikesOnce() throws Exception {
		// Position 1 of the feed's adapter opens news 1, as the URL and the server lookups below
		// confirm.
		NewDetailActivity detail = openDetail(1);
		WebView web = (WebView) detail.findViewById(R.id.webview);
		// The page is loaded from queryNewsInfo with the news id appended.
		assertEquals(Urls.queryNewsInfo + "1", shadowOf(web).getLastLoadedUrl());
		assertEquals("1", text(detail, R.id.commentcount));
		assertEquals("3", text(detail, R.id.love_icon));
		View heart = detail.findViewById(R.id.love_icon_rl);
		// Waiting for the loading dialog to close makes sure any like status has arrived before
		// the heart is checked.
		Host.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Opening a post does not like it.
		assertTrue(heart.isEnabled());
		assertEquals(3, Host.server.find("news", "id", 1).getInt("niceCount"));

		// A like raises both the shown count and the server's niceCount from 3 to 4, disables the
		// heart and swaps its drawable.
		heart.performClick();
		Host.await(() -> "4".equals(text(detail, R.id.love_icon)));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertFalse(heart.isEnabled());
		assertEquals(R.drawable.icon_loveiso, shadowOf(heart.getBackground()).getCreatedFromResId());
		assertEquals(4, Host.server.find("news", "id", 1).getInt("niceCount"));

		// Opened again, the post shows as liked.
		NewDetailActivity again = Robolectric.buildActivity(NewDetailActivity.class, detail.getIntent())
				.setup().get();
		Host.await(() -> !again.findViewById(R.id.love_icon_rl).isEnabled());
		// The back button finishes the screen.
		again.findViewById(R.id.onback).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void commentsListAddAndLikeOne() throws Exception {
		NewDetailActivity detail = openDetail(1);
		// The comment area opens the comment list for this news item.
		detail.findViewById(R.id.commentlayout).performClick();
		NewsAccessListActivity comments = Host.opened(detail, NewsAccessListActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.listview_newsaccesslist);
		// The count settles at 1 once the single existing comment has loaded.
		Host.await(() -> list.getCount() == 1);
		assertEquals("好消息!", rowText(list, 0, R.id.content));

		View send = comments.findViewById(R.id.send_bt_newsaccesslist);
		EditText box = (EditText) comments.findViewById(R.id.comment_et_newsaccesslist);
		// A blank comment made only of spaces is refused just as an empty one is.
		box.setText("  ");
		send.performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

		box.setText("路上小心");
		send.performClick();
		// The new comment takes position 0, so newest comments come first, and it carries the
		// logged-in driver's name.
		Host.await(() -> list.getCount() == 2);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The input box is cleared after a successful send.
		assertEquals("", box.getText().toString());
		assertEquals("路上小心", rowText(list, 0, R.id.content));
		assertEquals("张师傅", rowText(list, 0, R.id.creatuser));
		assertEquals("1", Host.server.find("comments", "content", "路上小心").getString("newsId"));
		// lastCmd confirms that an addNewsComment request reached the server.
		assertEquals("addNewsComment", Host.server.lastCmd("addNewsComment"));

		// A fresh view for position 1 holds the older comment, whose like raises its niceCount
		// from 2 to 3.
		View row = list.getAdapter().getView(1, null, list);
		View love = row.findViewById(R.id.love);
		love.performClick();
		Host.await(() -> "3".equals(((TextView) row.findViewById(R.id.count)).getText().toString()));
		assertFalse(love.isEnabled());
		assertEquals(3, Host.server.find("comments", "id", 1).getInt("niceCount"));
		// The same row, reused for another comment, can like that one.
		list.getAdapter().getView(0, row, list);
		assertTrue(love.isEnabled());
	}

	@Test
	public void shareToWechatAndQZone() throws Exception {
		NewDetailActivity detail = openDetail(1);
		// The share icon starts the share screen with the news title as an extra.
		detail.findViewById(R.id.share_icon).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		assertEquals("中秋节高速免费通行", intent.getStringExtra("title"));
		for (int button : new int[] { R.id.wechat_share, R.id.qzone_share }) {
			// Each button gets a new share screen built from the same intent, because a share
			// finishes the screen.
			ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
			share.findViewById(button).performClick();
			Host.await(share::isFinishing);
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void postWithPhotoShowsInFeed() throws Exception {
		// The main screen is opened with type 0 to reach the post button.
		NewAutoMainActivity main = Robolectric.buildActivity(NewAutoMainActivity.class,
				new Intent().putExtra("type", 0)).setup().get();
		main.findViewById(R.id.tougao).performClick();
		TouGaoActivity post = Host.opened(main, TouGaoActivity.class);
		// The exposure choice is stored on the server as news type "2".
		post.findViewById(R.id.exposure_rb).performClick();
		((EditText) post.findViewById(R.id.title_news)).setText("前方修路");
		((EditText) post.findViewById(R.id.content)).setText("国道封闭两天");

		// The add-image popup's pick button starts an ACTION_GET_CONTENT request for a result.
		post.findViewById(R.id.addimg).performClick();
		shadowOf(post.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pick_photo).performClick();
		// The temp file starts empty and is only filled after the first pick, which points at a
		// path that does not exist.
		File photo = File.createTempFile("road", ".png");
		Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// an item that cannot be opened is passed over, and a second pick takes the photo
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(photo.getPath() + ".gone"))));
		// A 40 by 30 PNG is written so the second pick hands over an image that can be decoded.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		post.findViewById(R.id.tougao).performClick();
		Host.await(post::isFinishing);
		assertEquals("投稿成功", ShadowToast.getTextOfLatestToast());
		JSONObject news = Host.server.find("news", "title", "前方修路");
		assertEquals("2", news.getString("type"));
		assertEquals("国道封闭两天", news.getString("content"));
		assertEquals("张师傅", news.getString("createUser"));
		// The stored imgUrl is appended to SERVERIMG; a 200 reply with a body shows the photo
		// bytes were uploaded.
		HttpURLConnection image = (HttpURLConnection) new URL(Urls.SERVERIMG + news.getString("imgUrl"))
				.openConnection();
		assertEquals(200, image.getResponseCode());
		assertTrue(image.getContentLength() > 0);

		HelpActivity feed = Robolectric.setupActivity(HelpActivity.class);
		ListView list = ((PullToRefreshListView) feed.findViewById(R.id.listview)).getRefreshableView();
		// The reloaded feed shows the new post at position 0.
		Host.await(() -> list.getCount() == 3);
		assertEquals("前方修路", rowText(list, 0, R.id.title));
	}

	@Test
	public void postNeedsTitleAndGoesWithoutPhoto() throws Exception {
		// The post has content but no title.
		TouGaoActivity post = Robolectric.setupActivity(TouGaoActivity.class);
		((EditText) post.findViewById(R.id.content)).setText("国道封闭两天");
		post.findViewById(R.id.tougao).performClick();
		// Without a title the screen stays open once the dialog closes, and the server keeps its
		// three news items.
		Host.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(post.isFinishing());
		assertEquals(3, Host.server.state().getJSONArray("news").length());

		((EditText) post.findViewById(R.id.title_news)).setText("前方修路");
		post.findViewById(R.id.tougao).performClick();
		Host.await(post::isFinishing);
		// A post without a photo is stored with an empty imgUrl.
		assertEquals("", Host.server.find("news", "title", "前方修路").getString("imgUrl"));
	}

	@Test
	public void commentsLoadNextPageAtEnd() throws Exception {
		// Comments 2 to 12 are added for news 1, which makes twelve with the existing one.
		for (int i = 2; i <= 12; i++) {
			Host.server.state().getJSONArray("comments").put(new JSONObject().put("id", i).put("newsId", "1")
					.put("content", "评论" + i).put("createUser", "李师傅").put("niceCount", 0));
		}
		NewsAccessListActivity comments = Robolectric.buildActivity(NewsAccessListActivity.class,
				new Intent().putExtra("id", "1")).setup().get();
		ListView list = (ListView) comments.findViewById(R.id.listview_newsaccesslist);
		// The first page holds ten comments, newest first, so comment 12 leads.
		Host.await(() -> list.getCount() == 10);
		assertEquals("评论12", rowText(list, 0, R.id.content));
		// Selecting the last loaded row fetches the next page, which ends with the original
		// comment at position 11.
		list.setSelection(9);
		Host.await(() -> list.getCount() == 12);
		assertEquals("好消息!", rowText(list, 11, R.id.content));
	}

	/** Opens the feed and the detail of one of its rows. */
	private static NewDetailActivity openDetail(int row) {
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		ListView list = ((PullToRefreshListView) help.findViewById(R.id.listview)).getRefreshableView();
		// The wait needs more adapter items than the requested position so that position exists.
		Host.await(() -> list.getCount() > row);
		// The click goes to a freshly built row view, not to one attached to the list.
		list.getAdapter().getView(row, null, list).performClick();
		return Host.opened(help, NewDetailActivity.class);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String rowText(ListView list, int row, int id) {
		// The view is built fresh for that position with no recycled view, so the text read is
		// that row's own.
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
