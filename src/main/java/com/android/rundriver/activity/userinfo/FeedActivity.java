/*
 * Sends a user's feedback text to the server. A click on regist_button reads the text box and
 * rejects blank input with a toast. Otherwise it calls UserinfoBiz.sendFeed. A state of 0 confirms
 * the send and leaves the screen; any other state shows a failure toast and keeps the text, so the
 * user can resend.
 */
package com.android.rundriver.activity.userinfo;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.rundriver.activity.BaseAcitivty;
import com.android.rundriver.httputils.UserinfoBiz;
import com.android.rundriverss.R;

/**
 * 意见反馈
 *
 */
public class FeedActivity extends BaseAcitivty {
	private EditText feed_edittext;
	@Override
	public int getContentView() {
		return R.layout.feed_layout;
	}

	@Override
	protected void initViews() {
		feed_edittext =(EditText)getView(R.id.feed_edittext);
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void initData() {
		mTitle="意见反馈";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_button:
			String content =feed_edittext.getText().toString();
			// Input made only of spaces counts as empty, but the text that passes is sent
			// untrimmed.
			if(!"".equals(content.trim())){
				UserinfoBiz.getIntsance().sendFeed(FeedActivity.this,"", content, new OnResultListener() {
					
					@Override
					public void onResult(int state, String msg, BaseBean bean) {
						if(state ==0){
							Toast.makeText(FeedActivity.this, R.string.commitfeed_ok, Toast.LENGTH_SHORT).show();
							// Leaving only on success means a failed send keeps what the user
							// typed.
							onBackPressed();
						}else{
							 Toast.makeText(FeedActivity.this, R.string.commit_no, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}else{
				 Toast.makeText(FeedActivity.this, R.string.empty_feed, Toast.LENGTH_SHORT).show();
			}
			
			
			break;

		default:
			break;
		}
		
	}

}
