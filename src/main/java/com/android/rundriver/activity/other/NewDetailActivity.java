/*
 * Shows one news item in a WebView and lets the user open its comments, share it, or like it. The
 * item id, title, content, image URL and the comment and like counts all come from the launching
 * Intent. The id is URL-encoded and appended to the queryNewsInfo address to load the page, and it
 * is also forwarded to the comment-list and share screens. On start, checkNice asks the server
 * whether the item is already liked; if so, it shows the liked background and disables the like
 * area. A tap on the like area runs clickNice. clickNice plays a short animation through addone,
 * posts the like and, when the result is "0", adds one to the shown count and disables further
 * taps. Each request opens a progress dialog that its callbacks close.
 */
package com.android.rundriver.activity.other;

import com.android.rundriver.urls.Urls;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.rundriver.activity.BaseAcitivty;
import com.android.rundriver.httputils.HttpRequestUtilTlc;
import com.android.rundriver.httputils.RequestParamtlc;
import com.android.rundriver.utils.ToastUtil;
import com.android.rundriverss.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NewDetailActivity extends BaseAcitivty {
    private ImageView onback;
    private TextView title;
    private WebView webview;
    private TextView commentcount;

    private LinearLayout commentlayout, wechatcicle, wechat;
    private ImageView share_icon;

    /**
     * Base address; initViews appends the encoded news id to it.
     */
    private String url = Urls.queryNewsInfo;

    private RelativeLayout love_icon_rl;
    private TextView love_icon;
    private Animation animation;
    private TextView icon_1;

    /**
     * Overwritten from the Intent in initData and handed on to ShareActivity. If an extra is
     * absent, getStringExtra makes the field null.
     */
    private String titlestr = "", contentstr = "", imgurlstr = "";

    @Override
    public int getContentView() {
        return R.layout.newdetailactivity;
    }

    @Override
    protected void initViews() {
        onback = (ImageView) getView(R.id.onback);
        onback.setOnClickListener(this);
        title = (TextView) getView(R.id.title);
        title.setText("发现");
        webview = (WebView) getView(R.id.webview);
        // JavaScript is switched on before loadUrl, so scripts in the loaded page run.
        webview.getSettings().setJavaScriptEnabled(true);
        // Uri.encode escapes reserved characters in the id so they cannot change the meaning of
        // the address.
        webview.loadUrl(url + Uri.encode(getIntent().getStringExtra("id")));
        commentcount = (TextView) getView(R.id.commentcount);

        commentlayout = (LinearLayout) getView(R.id.commentlayout);
        share_icon = (ImageView) getView(R.id.share_icon);

        love_icon = (TextView) getView(R.id.love_icon);
        icon_1 = (TextView) getView(R.id.icon_1);
        love_icon_rl = (RelativeLayout) getView(R.id.love_icon_rl);
    }

    @Override
    protected void initListener() {
        share_icon.setOnClickListener(this);
        commentlayout.setOnClickListener(this);
        love_icon_rl.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titlestr = getIntent().getStringExtra("title");
        contentstr = getIntent().getStringExtra("content");
        imgurlstr = getIntent().getStringExtra("imgurl");
        // Loaded before any tap can reach addone, which plays this animation on icon_1.
        animation = AnimationUtils.loadAnimation(NewDetailActivity.this, R.anim.nn);
        commentcount.setText(getIntent().getStringExtra("commentcount"));
        // The like count text has to be a plain integer, because clickNice parses it to add one.
        love_icon.setText(getIntent().getStringExtra("nicecount"));
        checkNice();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.commentlayout:
                Intent intent = new Intent(NewDetailActivity.this, NewsAccessListActivity.class);
                // The same id extra is forwarded unchanged to the comment list and, below, to the
                // share screen.
                intent.putExtra("id", getIntent().getStringExtra("id"));
                startActivity(intent);
                break;
            case R.id.share_icon:
                intent = new Intent(NewDetailActivity.this, ShareActivity.class);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                intent.putExtra("title", titlestr);
                intent.putExtra("content", contentstr);
                intent.putExtra("imgurl", imgurlstr);
                startActivity(intent);
                break;
            case R.id.love_icon_rl:
                clickNice();
                break;
            case R.id.onback:
                finish();
                break;
        }

    }

    public void clickNice() {
        // The animation starts before the request is sent, so it plays whatever the server
        // answers.
        addone();
        startProgressDialog();
        HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(this);
        httppost.post(Urls.clickNice, new RequestParamtlc()
                        .clickNice(NewDetailActivity.this, getIntent().getStringExtra("id")).toString(),
                new HttpRequestUtilTlc.OnRequestListener() {
                    @Override
                    public void onSuccess(int code, String value) {
                        try {
                            JSONObject jsonObject = new JSONObject(value);
                            // A result of "0" means the like was accepted. For example, a shown
                            // count of "12" becomes "13", and the area is disabled so this screen
                            // cannot send a second like.
                            if (jsonObject.getString("result").equals("0")) {
                                ToastUtil.show(NewDetailActivity.this, "点赞成功");
                                love_icon_rl.setEnabled(false);

                                love_icon.setText(String.valueOf(Integer.valueOf(love_icon.getText().toString()) +
                                        1));
                                love_icon_rl.setBackgroundResource(R.drawable.icon_loveiso);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try block, so the dialog also closes when the reply is
                        // not the expected JSON.
                        stopProgressDialog();
                    }

                    @Override
                    public void onFailure(int code, String value, Throwable throwable) {
                        stopProgressDialog();
                    }
                });
    }

    /*
     * 添加
     */
    public void addone() {
        // Makes icon_1 visible, runs the animation on it, and hides it again 1000 ms later through
        // a Handler created on the calling thread.
        icon_1.setVisibility(View.VISIBLE);

        icon_1.startAnimation(animation);//绑定动画文件
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                icon_1.setVisibility(View.GONE);
            }
        }, 1000);
    }

    public void checkNice() {
        startProgressDialog();
        HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(this);
        httppost.post(Urls.checkNice, new RequestParamtlc()
                        .checkNice(NewDetailActivity.this, getIntent().getStringExtra("id")).toString(),
                new HttpRequestUtilTlc.OnRequestListener() {
                    @Override
                    public void onSuccess(int code, String value) {
                        try {
                            JSONObject jsonObject = new JSONObject(value);
                            // Here a result of "1" means the item is already liked. Any other
                            // value, or an error, leaves the like area enabled.
                            if (jsonObject.getString("result").equals("1")) {
                                love_icon_rl.setBackgroundResource(R.drawable.icon_loveiso);
                                love_icon_rl.setEnabled(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        stopProgressDialog();
                    }

                    @Override
                    public void onFailure(int code, String value, Throwable throwable) {
                        // On failure, only the dialog is closed; the like area keeps its current
                        // state.
                        stopProgressDialog();
                    }
                });
    }


}
