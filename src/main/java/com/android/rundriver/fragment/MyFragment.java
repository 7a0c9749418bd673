/*
 * Driver profile screen: it binds three car-status buttons and a menu grid, then starts a
 * verification-status post and a driver-info query whose replies may return in either order. The
 * grid's click positions follow the item order built in setAdapter, so the two must change
 * together. Status taps go through changeStatus, which posts only when the chosen code differs
 * from currentStatus. On success changeStatus stores the code in MyApplication.userBean.models,
 * writes the bean to the "userinfo" file, and recolors the buttons through changeTextStatus.
 */
package com.android.rundriver.fragment;

import com.android.rundriver.urls.Urls;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.android.rundriver.activity.userinfo.IdentifyActivity;
import com.android.rundriver.activity.userinfo.NowOrderListActiviy;
import com.android.rundriver.activity.userinfo.SettingActivity;
import com.android.rundriver.adapter.MeAdapter;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.httputils.HttpRequestUtilTlc;
import com.android.rundriver.httputils.RequestParamtlc;
import com.android.rundriver.httputils.UserinfoBiz;
import com.android.rundriver.model.DriverInfoBean;
import com.android.rundriver.model.Setting;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriver.view.CustomProgressDialog;
import com.android.rundriverss.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends BaseFragment {

	private CustomProgressDialog progressDialog = null;
	private LinearLayout myorder;
	private LinearLayout qiandao;
	private LinearLayout identify;
	private LinearLayout mymoney;
	private LinearLayout myroborder;
	private LinearLayout setting;
	private GridView me_gv;
	private TextView income_tv;
	private TextView name_tv;
	private TextView cellnumber_tv;
	private TextView rank_tv;
	private ImageView userimageview;
	private FinalBitmap fb;
	private TextView identify_tv;
	private TextView logout;
	private TextView username_textview;
	private String flag;
	private TextView title;
	private ImageView onback;
	private TextView driverstatu;
	private RelativeLayout user_info_rl;
	private List<Setting> mSettings;
	private MeAdapter mMeAdapter;

	private TextView status_back;
	private TextView status_onwork;
	private TextView status_stop;
	private int unSelectColor;
	private int selectedColor;
	private int currentStatus;

	/**
	 * Maps each status button to a car-status code (work 3, stop 4, back 2); an unknown id gives
	 * 0, and the button's label is passed on for the success toast.
	 */
	private View.OnClickListener statusListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int status = 0;
			switch (view.getId()) {
			case R.id.status_onwork:
				status = 3;
				break;
			case R.id.status_stop:
				status = 4;
				break;
			case R.id.status_back:
				status = 2;
				break;
			default:
				break;
			}
			changeStatus(status, ((TextView) view).getText().toString());
		}
	};

	@Override
	public void initView(View view) {
		driverstatu = getView(view, R.id.driverstatu);
		user_info_rl = getView(view, R.id.user_info_rl);
		me_gv = getView(view, R.id.me_gv);
		name_tv = getView(view, R.id.name_tv);
		cellnumber_tv = getView(view, R.id.cellnumber_tv);
		userimageview = getView(view, R.id.avatar_iv);
		// Both fields hold the same name_tv view.
		username_textview = getView(view, R.id.name_tv);
		title = getView(view, R.id.title);
		status_back = getView(view, R.id.status_back);
		status_onwork = getView(view, R.id.status_onwork);
		status_stop = getView(view, R.id.status_stop);
		status_back.setOnClickListener(statusListener);
		status_onwork.setOnClickListener(statusListener);
		status_stop.setOnClickListener(statusListener);
		// Colors are resolved once here; changeTextStatus only switches between these two values.
		selectedColor = getResources().getColor(R.color.blue);
		unSelectColor = getResources().getColor(R.color.white);
		// initListener ends by calling initData, so both network requests start during initView.
		initListener();
	}

	/**
	 * 添加监听
	 */
	void initListener() {
		user_info_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 认证信息
				startActivity(new Intent(getActivity(), IdentifyActivity.class));
			}
		});
		me_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions follow the list order in setAdapter: 0 is the verification item, 1 the
				// waybill list, 2 settings.
				switch (arg2) {
				case 0:
					// 认证信息
					startActivity(new Intent(getActivity(),
							IdentifyActivity.class));
					break;
				case 1:
					// 我的运单
					startActivity(new Intent(getActivity(),
							NowOrderListActiviy.class));
					break;
				case 2:
					// 我的设置
					startActivity(new Intent(getActivity(),
							SettingActivity.class));

					break;
				default:
					break;
				}
			}
		});
		initData();
	}

	/**
	 * 加载数据
	 */
	void initData() {
		title.setText("我的");
		getUserStatus();
		UserinfoBiz.getIntsance().queryDriverBaseInfo(getActivity(),
				new OnResultListener() {

					@Override
					public void onResult(int result, String msg, BaseBean data) {
						stopProgressDialog();
						// A null bean is treated as a connection error; the toast is shown only
						// while the fragment is still attached.
						if (data != null) {
							DriverInfoBean mBean = (DriverInfoBean) data;
							fb = FinalBitmap.create(getActivity());
							fb.configLoadfailImage(R.drawable.pic_icon_default);
							fb.configLoadingImage(R.drawable.pic_icon_default);
							fb.display(userimageview, mBean.driverinImg);
							// Name and phone come from the locally saved "account" values, not
							// from the returned bean.
							name_tv.setText(DataSaveUtil.obtainData(getActivity(), "drivername", "", "account"));
							cellnumber_tv.setText(DataSaveUtil.obtainData(getActivity(), "loginTel", "", "account"));
						} else if (getActivity() != null) {
							Toast.makeText(getActivity(),
									R.string.connect_error, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
		setAdapter();
	}

	/**
	 * 设置适配器数据
	 */
	public void setAdapter() {
		Setting info = new Setting(R.drawable.icon_list, "认证");
		Setting deliver = new Setting(R.drawable.icon_list, "我的运单");

		Setting mine_setting = new Setting(R.drawable.icon_setting, "我的设置");

		mSettings = new ArrayList<Setting>();
		mSettings.add(info);
		mSettings.add(deliver);
		mSettings.add(mine_setting);
	
		mMeAdapter = new MeAdapter(getActivity(), mSettings);
		me_gv.setAdapter(mMeAdapter);
	}

	@Override
	public int getContentView() {
		return R.layout.myfragment2;
	}

	private void getUserStatus() {
		HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(getActivity());
		httppost.post(Urls.GETUSERSTATUS,
				new RequestParamtlc().getUserStatus(getActivity()).toString(),
				new HttpRequestUtilTlc.OnRequestListener() {
					@Override
					public void onSuccess(int statusCode, String value) {
						try {
							JSONObject maJsonObject = new JSONObject(value);
							JSONObject jsonObject1 = maJsonObject
									.getJSONObject("detail");
							if (maJsonObject.getString("result").equals("0")) {
								int status = JsonUtils.validIntIsNull(
										jsonObject1, "status");
								// Uses the same codes 1 to 4 that MenuRightFragment routes on; any
								// other value leaves the label unchanged.
								if (status == 1) {
									driverstatu.setText("已认证");
								} else if (status == 2) {
									driverstatu.setText("未通过");
								} else if (status == 3) {
									driverstatu.setText("审核中");
								} else if (status == 4) {
									driverstatu.setText("未认证");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String value,
							Throwable throwable) {

					}
				});
	}

	private void changeStatus(final int carstatus, final String statusValue) {
		// currentStatus starts at 0 and changes only in changeTextStatus, so the first tap on any
		// real status posts; tapping the selected one posts nothing, and code 0 from an unknown id
		// never posts.
		if (carstatus != currentStatus) {
			UserinfoBiz.getIntsance().setCarStatus(getActivity(), carstatus,
					new OnResultListener() {

						@Override
						public void onResult(int result, String msg, BaseBean data) {
							if (result == 0) {
								MyApplication.userBean.models = carstatus;
								// The updated bean is saved to the "userinfo" file.
								Utils.writeObjectToFile(getActivity(), "userinfo", MyApplication.userBean);
								Toast.makeText(getActivity(),
										getString(R.string.status_change_ok) + statusValue,
										Toast.LENGTH_SHORT).show();
								changeTextStatus(carstatus);
							} else {
								Toast.makeText(getActivity(),
										R.string.status_change_no, Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
		}
	}

	private void changeTextStatus(int carstatus) {
		currentStatus = carstatus;
		status_back.setBackgroundColor(carstatus == 2 ? selectedColor : unSelectColor);
		// The work button is highlighted for code 3 and also for 1; e.g. code 1 colors work blue
		// and the other two white.
		status_onwork.setBackgroundColor(carstatus != 3 && carstatus != 1 ? unSelectColor : selectedColor);
		status_stop.setBackgroundColor(carstatus == 4 ? selectedColor : unSelectColor);
	}

}
