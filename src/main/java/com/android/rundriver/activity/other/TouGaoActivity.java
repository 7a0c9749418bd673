/*
 * Collects a title, body text, a category from a radio group and an optional photo, then posts
 * them to the addNews endpoint. The photo is chosen through SelectPicPopupWindow and
 * SelectPhotoTools, which receive camera or gallery results through onActivityResult and hand back
 * a bitmap and a local file path. On submit, a chosen photo is first uploaded on its own with
 * AsyncHttpClient, and the image address the server returns is then passed to addNews. Without a
 * photo, addNews is called directly with an empty address. A result of "0" from addNews returns to
 * NewAutoMainActivity.
 */
package com.android.rundriver.activity.other;

import com.android.rundriver.urls.Urls;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.rundriver.NewAutoMainActivity;
import com.android.rundriver.activity.BaseAcitivty;
import com.android.rundriver.httputils.HttpRequestUtilTlc;
import com.android.rundriver.httputils.RequestParamtlc;
import com.android.rundriver.utils.Const;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriver.utils.SelectPhotoTools;
import com.android.rundriver.utils.ToastUtil;
import com.android.rundriver.view.SelectPicPopupWindow;
import com.android.rundriverss.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投稿
 */
public class TouGaoActivity extends BaseAcitivty {
	private ImageView addimg;
	private TextView title_news;
	private TextView content;
	/**
	 * Local file path of the chosen photo, empty until one is picked; whether it is empty decides
	 * if submit uploads the photo first.
	 */
	private String imgUrl = "";
	private SelectPicPopupWindow picPopupWindow;
	private SelectPhotoTools photoTools;
	private ImageView onback;
	private TextView title;
	private Button tougao;
	private RadioGroup rg;

	/**
	 * Category code sent with the post: 1 to 4 depending on the checked radio button, and 0 if
	 * none has been checked, since nothing else sets the field.
	 */
	private int type;

	@Override
	public int getContentView() {
		return R.layout.tougaoactivity1;
	}

	@Override
	protected void initViews() {
		onback = (ImageView) getView(R.id.onback);
		title = (TextView) getView(R.id.title);
		tougao = (Button) getView(R.id.tougao);
		addimg = (ImageView) getView(R.id.addimg);
		title_news = (TextView) getView(R.id.title_news);
		content = (TextView) getView(R.id.content);
		rg = (RadioGroup) getView(R.id.rg);
	}

	@Override
	protected void initListener() {
		onback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		addimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SelectPhotoTools is created on the first tap and reused, so its state lasts
				// until onActivityResult; the popup is built again on every tap.
				if (photoTools == null) {
					photoTools = new SelectPhotoTools(TouGaoActivity.this,
							Const.IMAGE_TEMP);
				}
				picPopupWindow = new SelectPicPopupWindow(TouGaoActivity.this,
						new SelectPicListener(addimg, 0));
				picPopupWindow.showPopupWindow(v);
			}
		});

		tougao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The upload path also ends in addNews, through uploadImage's success callback.
				if (!TextUtils.isEmpty(imgUrl)) {
					uploadImage(imgUrl);
				} else {
					addNews(imgUrl);
				}
			}
		});
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if (arg1 == R.id.tougao_rb) {
					type = 1;
				} else if (arg1 == R.id.exposure_rb) {
					type = 2;
				} else if (arg1 == R.id.fuck_rb) {
					type = 3;
				} else if (arg1 == R.id.img_rb) {
					type = 4;
				}

			}
		});
	}

	@Override
	protected void initData() {
		title.setText("投稿");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results so photoTools can finish a take or pick started from SelectPicListener;
		// its boolean return is not acted on.
		if (photoTools != null
				&& photoTools.onActivityResult(requestCode, resultCode, data)) {

		}
	}

	/**
	 * Shows a progress dialog during the request, and the driver name is read from stored data
	 * with an empty default. On result "0" it shows a toast, opens NewAutoMainActivity and
	 * finishes; any other result only hides the dialog.
	 */
	public void addNews(String imgUrl) {
		startProgressDialog();
		HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(TouGaoActivity.this);
		httppost.post(
				Urls.addNews,
				new RequestParamtlc().addNews(
						TouGaoActivity.this,
						DataSaveUtil.obtainData(TouGaoActivity.this,
								"drivername", "", "account"),
						title_news.getText().toString(), content.getText()
								.toString(), type, imgUrl).toString(),
				new HttpRequestUtilTlc.OnRequestListener() {
					@Override
					public void onSuccess(int arg0, String value) {
						try {
							if (new JSONObject(value).getString("result")
									.equals("0")) {
								ToastUtil.show(TouGaoActivity.this, "投稿成功");
								startActivity(new Intent(TouGaoActivity.this,
										NewAutoMainActivity.class));
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							stopProgressDialog();
						}
						stopProgressDialog();
					}

					public void onFailure(int arg0, String value,
							Throwable throwable) {
						stopProgressDialog();
					}
				});
	}

	/**
	 * Sends the file as the multipart field newsImg. On result "0" the response's detail is taken
	 * as the image address and passed to addNews, which opens its own progress dialog; a failed
	 * request or any other result leaves the dialog hidden and nothing posted.
	 */
	public void uploadImage(String url) {
		startProgressDialog();
		File file = new File(url);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		try {
			params.put("newsImg", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		client.post(Urls.uploadNewsImg, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				stopProgressDialog();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				stopProgressDialog();
				String strContent = null;
				if (arg2 != null) {
					strContent = new String(arg2);
				}
				JSONObject jsonobject;
				try {
					jsonobject = new JSONObject(strContent);
					if (jsonobject.getString("result").equals("0")) {
						String imgUrl = jsonobject.getString("detail");
						addNews(imgUrl);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Handles the photo popup's buttons: imageView receives the chosen bitmap and is made visible,
	 * and imgUrl takes its path.
	 */
	class SelectPicListener implements View.OnClickListener {
		ImageView imageView;
		int selectposition;

		public SelectPicListener(ImageView imageView, int selectposition) {
			this.imageView = imageView;
			this.selectposition = selectposition;
		}

		@Override
		public void onClick(View v) {
			// 隐藏弹出窗口
			picPopupWindow.dismiss();
			// photoTools is non-null here because the addimg listener creates it before showing
			// the popup.
			switch (v.getId()) {
			case R.id.btn_take_photo:
				photoTools
						.takePhoto(new SelectPhotoTools.OnPicSelectListener() {
							@Override
							public void onPicSelect(Bitmap bitmap, String path) {
								imgUrl = path;
								imageView.setVisibility(View.VISIBLE);
								imageView.setImageBitmap(bitmap);
							}
						});
				break;
			case R.id.btn_pick_photo:
				photoTools
						.pickPhoto(new SelectPhotoTools.OnPicSelectListener() {
							@Override
							public void onPicSelect(Bitmap bitmap, String path) {
								imgUrl = path;
								imageView.setVisibility(View.VISIBLE);
								imageView.setImageBitmap(bitmap);
							}
						});
				break;
			default:
				break;
			}
		}
	}

}
