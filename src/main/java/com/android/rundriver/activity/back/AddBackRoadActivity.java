/*
 * Screen for creating or editing a driver's return-trip route: the driver picks start and end
 * addresses through SelectXiangxiActivity, a departure time from a date popup and an optional
 * range in kilometres, then publishes the route to the server. The start address is geocoded
 * asynchronously, and the callback stores its latitude and longitude in fields that the later add
 * or update request reads. When a BackCarModle arrives in the "list" extra, the screen is
 * prefilled and saving sends an update for its id; otherwise saving adds a new record for the
 * stored user id. The publish button is styled and enabled by comparing the fields with their
 * placeholder texts, and a successful save returns result code 2 to the caller.
 */
package com.android.rundriver.activity.back;

import com.android.rundriver.urls.Urls;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.rundriver.activity.BaseAcitivty;
import com.android.rundriver.activity.other.SelectXiangxiActivity;
import com.android.rundriver.httputils.HttpRequestUtilTlc;
import com.android.rundriver.httputils.RequestParamtlc;
import com.android.rundriver.model.BackCarModle;
import com.android.rundriver.utils.AMapUtil;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriver.utils.ToastUtil;
import com.android.rundriver.view.DatePopupWindow;
import com.android.rundriverss.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBackRoadActivity extends BaseAcitivty {
	private TextView title;
	private ImageView onBack;
	private RelativeLayout time_rl;
	private RelativeLayout fanwei_rl;
	private TextView startaddress;
	private TextView end_address;
	private TextView deliverytime;
	private TextView fanwei; 
	private Button publicinfo;
	/**
	 * Date popup, created anew each time the time row is tapped.
	 */
	private DatePopupWindow window;
	/**
	 * Date part "yyyy-MM-dd" chosen from the popup's day prefix; showDataView joins it with the
	 * hour and minute.
	 */
	private String time;
	/**
	 * Record being edited, taken from the "list" extra; null means create mode, and this decides
	 * between update and add on publish.
	 */
	private BackCarModle backCarModle;
	private LinearLayout allview;
	private LatLng startLatLng;
	/**
	 * Longitude and latitude of the start address as strings; only the geocode callbacks write
	 * them, they stay null until a geocode succeeds, and they are sent as they are.
	 */
	private String lon;
	private String la;
	private GeocodeSearch geocoderSearch;
	/**
	 * Districts reported by the address picker or taken from the edited record; sent with the
	 * request and empty when never set.
	 */
	private String startDistric="";
	private String endDistric="";
	/**
	 * Range from SelectKmActivity ("3", "5" or "10"); stays an empty string when the driver never
	 * picks one.
	 */
	private String somekm="";
	public boolean startisempty = false;
	public boolean endisempty = false;
	@Override
	public int getContentView() {
		return R.layout.addbackroadactivity;
	}

	@Override
	protected void initViews() {
		this.title = (TextView) this.getView(R.id.title);
		this.onBack = (ImageView) this.getView(R.id.onback);
		this.deliverytime = (TextView) this.getView(R.id.deliverytime);
		this.time_rl=(RelativeLayout) this.getView(R.id.time_rl);
		this.fanwei_rl = (RelativeLayout) this.getView(R.id.fanwei_rl);
		this.startaddress=(TextView) this.getView(R.id.startaddress);
		this.end_address=(TextView) this.getView(R.id.end_address);
		this.publicinfo=(Button) this.getView(R.id.publicinfo);
		this.allview=(LinearLayout) this.getView(R.id.allview);
		this.fanwei = (TextView) this.getView(R.id.fanwei);
	}

	@Override
	protected void initListener() {
		this.onBack.setOnClickListener(this);
		this.time_rl.setOnClickListener(this);
		this.publicinfo.setOnClickListener(this);
		this.startaddress.setOnClickListener(this);
		this.end_address.setOnClickListener(this);
		this.fanwei_rl.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Created before the edit-mode branch so that getLatlon and the listeners registered in
		// onActivityResult can also use it in create mode.
		geocoderSearch = new GeocodeSearch(this);
		title.setText("回程路线");
		backCarModle=(BackCarModle) getIntent().getSerializableExtra("list");
		if(backCarModle!=null) {
			startDistric = backCarModle.getStartDistric();
			endDistric = backCarModle.getEndDistric();
			startaddress.setText(backCarModle.getStratAddress());
			// The geocode runs asynchronously, and its result reaches the listener registered just
			// below, which fills la and lon for the update request.
			getLatlon(backCarModle.getStratAddress());
			geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

				@Override
				public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {

				}

				@Override
				public void onGeocodeSearched(GeocodeResult result, int rCode) {
					if (result != null && result.getGeocodeAddressList() != null && !result.getGeocodeAddressList().isEmpty()) {
						startLatLng = AMapUtil.convertToLatLng(result.getGeocodeAddressList().get(0).getLatLonPoint());
						la = String.valueOf(startLatLng.latitude);
						lon = String.valueOf(startLatLng.longitude);
					}
				}
			});

			end_address.setText(backCarModle.getEndAddress());
			// Compares the shown texts with the placeholders: only when both addresses and the
			// time differ from them does the button get the active style and become enabled;
			// otherwise it gets the save style and stays disabled.
			if(!"请输入收货地址".equals(end_address.getText().toString()) && !"请输入发货地址".equals(startaddress.getText().toString()) && !"请选择".equals(deliverytime.getText().toString()))
			{
				publicinfo.setBackgroundResource(R.drawable.cengcorner);
				publicinfo.setTextColor(getResources().getColor(R.color.white));
				publicinfo.setEnabled(true);
			}else {
				publicinfo.setBackgroundResource(R.drawable.btn_save);
				publicinfo.setTextColor(getResources().getColor(R.color.baocun));
				publicinfo.setEnabled(false);
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.onback:
			finish();
			break;
		// Request codes 3, 4 and 5 tell onActivityResult whether the returned data is the start
		// address, the end address or the range.
		case R.id.startaddress:
		{
			Intent intent = new Intent(AddBackRoadActivity.this, SelectXiangxiActivity.class);
			startActivityForResult(intent, 3);
		}
			break;
		case R.id.end_address:
		{
			Intent intent1 = new Intent(AddBackRoadActivity.this, SelectXiangxiActivity.class);
			startActivityForResult(intent1, 4);
		}
			break;
		case R.id.time_rl:
			showDataView();
			break;
		case R.id.fanwei_rl:
			Intent intent = new Intent(this,SelectKmActivity.class);
			startActivityForResult(intent,5);
			break;
		case R.id.publicinfo:
			// The checks run in this order, and each one shows a toast and stops at the first
			// failure; the addresses are rejected only when empty, while the time is rejected when
			// it still shows its placeholder.
			if (TextUtils.isEmpty(startaddress.getText().toString())) {
				ToastUtil.show(this, "请输入发货地址");
				return;
			}
			if (TextUtils.isEmpty(end_address.getText().toString())) {
				ToastUtil.show(this, "请输入收货地址");
				return;
			}
			if ("请选择".equals(deliverytime.getText().toString())) {
				ToastUtil.show(this, "请选择时间");
				return;
			}
			// Edit mode sends the record id to the update endpoint; create mode sends the user id
			// saved under "userid" in the "account" store, which defaults to an empty string.
			if(backCarModle!=null) {
				updateReturnVehicle(backCarModle.getId(),false,somekm);
			}else {
				addReturnVehicle(DataSaveUtil.obtainData(this, "userid", "", "account"), true,somekm);
			}
			break;
		}
	}

	private void showDataView() {
		window = new DatePopupWindow(this, "", new DatePopupWindow.OnDateSelectListener() {

			@Override
			public void onDateSelect(String date) {

				// Characters 0–1 of the popup string pick the day: "00" gives today, "01" tomorrow
				// and "02" the day after, each formatted as yyyy-MM-dd into time; any other prefix
				// leaves time as it was.
				Calendar cal = Calendar.getInstance();
				if (date.subSequence(0, 2).equals("00")) {
					Date dt = new Date();
					Calendar rightNow = new GregorianCalendar();
					rightNow.setTime(dt);
					rightNow.add(Calendar.DAY_OF_MONTH, 0);
					Date dt1 = rightNow.getTime();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String reStr = sdf.format(dt1);
					time = reStr;
				} else if (date.subSequence(0, 2).equals("01")) {
					Date dt = new Date();
					Calendar rightNow = new GregorianCalendar();
					rightNow.setTime(dt);
					rightNow.add(Calendar.DAY_OF_MONTH, 1);
					Date dt1 = rightNow.getTime();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String reStr = sdf.format(dt1);
					time = reStr;
				} else if (date.subSequence(0, 2).equals("02")) {
					Date dt = new Date();
					Calendar rightNow = new GregorianCalendar();
					rightNow.setTime(dt);
					rightNow.add(Calendar.DAY_OF_MONTH, 2);
					Date dt1 = rightNow.getTime();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String reStr = sdf.format(dt1);
					time = reStr;
				}
				// Takes characters 3–4 as the hour and character 7 as the tens digit of the
				// minute, with a literal 0 appended, so minutes are always a multiple of ten; for
				// example, prefix "01", hour "14" and a 3 at index 7 give tomorrow's date followed
				// by 14:30.
				String aa = time + ' ' + date.subSequence(3, 5) + ':' +  date.subSequence(7, 8) +'0';
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					Date d = sdf.parse(aa);
					// A past time is rejected with a toast and the shown time stays unchanged; a
					// string that fails to parse, for instance while time is still null, is only
					// printed.
					if (d.getTime() < new Date().getTime()) {
						ToastUtil.show(AddBackRoadActivity.this, "选择时间不能小于当前时间");
					} else {
						deliverytime.setText(aa);
						deliverytime.setTextColor(AddBackRoadActivity.this.getResources().getColor(R.color.tab_bottom));
						if(!"请输入发货地址".equals(startaddress.getText().toString()) && !"请选择".equals(deliverytime.getText().toString()))
						{
							publicinfo.setBackgroundResource(R.drawable.cengcorner);
							publicinfo.setTextColor(getResources().getColor(R.color.white));
							publicinfo.setEnabled(true);
						}else
						{
							publicinfo.setBackgroundResource(R.drawable.btn_save);
							publicinfo.setTextColor(getResources().getColor(R.color.baocun));
							publicinfo.setEnabled(false);
						}

					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		});
		window.showWindow(deliverytime);
	}

	/**
	 * Sends the current form to the update endpoint, passing isEdit and the two empty strings
	 * straight into RequestParamtlc.addReturnVehicle, which builds the JSON body. A reply whose
	 * "result" is "0" returns result code 2 and closes the screen; any other result only closes
	 * the progress dialog, a malformed reply also shows a toast, and a network failure just closes
	 * the dialog.
	 */
	public void updateReturnVehicle(String id, boolean isEdit,String range) {
		startProgressDialog();
		HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(this);
		String url = Urls.UPDATERETURNVEHICLE;
		RequestParamtlc params = new RequestParamtlc();
		JSONObject param = params.addReturnVehicle(this, id, startaddress.getText().toString(), end_address.getText().toString(), deliverytime.getText().toString(), "", "", isEdit,la,lon,startDistric,endDistric,range);
		httppost.post(url, param.toString(), new HttpRequestUtilTlc.OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String res) {
				try {
					JSONObject result = new JSONObject(res);
					String r = result.getString("result");
					if (r.equals("0")) {
						setResult(2);
						finish();
					}
					stopProgressDialog();

				} catch (JSONException e) {
					e.printStackTrace();
					stopProgressDialog();
					ToastUtil.show(AddBackRoadActivity.this, "修改失败");
				}
			}
			@Override
			public void onFailure(int statusCode, String value, Throwable throwable) {
				stopProgressDialog();
			}
		});
	}

	/**
	 * Same flow as updateReturnVehicle, but against the add endpoint, with cid sent as the id and
	 * isEdit true; a malformed reply shows its own failure toast.
	 */
	public void addReturnVehicle(String cid, boolean isEdit,String range) {
		startProgressDialog();
		HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(this);
		String url = Urls.ADDRETURNVEHICLE;
		RequestParamtlc params = new RequestParamtlc();
		JSONObject param = params.addReturnVehicle(this, cid, startaddress.getText().toString(), end_address.getText().toString(), deliverytime.getText().toString(), "", "",isEdit,la,lon,startDistric,endDistric,range);
		httppost.post(url, param.toString(), new HttpRequestUtilTlc.OnRequestListener() {
			@Override
			public void onSuccess(int statusCode, String res) {

				try {
					JSONObject result = new JSONObject(res);
					String r = result.getString("result");
					if (r.equals("0")) {
						setResult(2);
						finish();
					}
					stopProgressDialog();

				} catch (JSONException e) {
					e.printStackTrace();
					stopProgressDialog();
					ToastUtil.show(AddBackRoadActivity.this, "发布失败");
				}
			}
			@Override
			public void onFailure(int statusCode, String value, Throwable throwable) {
				stopProgressDialog();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without a choice returns no Intent, so nothing changes; closing
		// SelectKmActivity is one such case.
		if(data != null){
			if(requestCode == 3){
				// For the start picker, the district, city name and detail address come from the
				// extras and the address is then geocoded; the button state is refreshed only
				// after the geocode succeeds and la and lon are set.
				startDistric = data.getStringExtra("startDistric");
				mCurrentCityName = data.getStringExtra("mCurrentCityName");

				startaddress.setText(data.getStringExtra("addressxx"));
				startaddress.setTextColor(getResources().getColor(R.color.tab_bottom));
				getLatlon(data.getStringExtra("addressxx"));
				geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

					@Override
					public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {

					}

					@Override
					public void onGeocodeSearched(GeocodeResult result, int rCode) {
						if (result != null && result.getGeocodeAddressList() != null && !result.getGeocodeAddressList().isEmpty()) {
							startLatLng = AMapUtil.convertToLatLng(result.getGeocodeAddressList().get(0).getLatLonPoint());
							la = String.valueOf(startLatLng.latitude);
							lon = String.valueOf(startLatLng.longitude);
							if(!"请输入收货地址".equals(end_address.getText().toString()) && !"请选择".equals(deliverytime.getText().toString()))
							{
								publicinfo.setBackgroundResource(R.drawable.cengcorner);
								publicinfo.setTextColor(getResources().getColor(R.color.white));
								publicinfo.setEnabled(true);
							}else {
								publicinfo.setBackgroundResource(R.drawable.btn_save);
								publicinfo.setTextColor(getResources().getColor(R.color.baocun));
								publicinfo.setEnabled(false);
							}
						}
					}
				});
			}
			if(requestCode == 4){
				// The picker reports its district under "startDistric" for both addresses, so the
				// same key fills the end district.
				endDistric = data.getStringExtra("startDistric");
				end_address.setText(data.getStringExtra("addressxx"));
				end_address.setTextColor(getResources().getColor(R.color.tab_bottom));
				if(!"请输入发货地址".equals(startaddress.getText().toString()) && !"请选择".equals(deliverytime.getText().toString()))
				{
					publicinfo.setBackgroundResource(R.drawable.cengcorner);
					publicinfo.setTextColor(getResources().getColor(R.color.white));
					publicinfo.setEnabled(true);
				}else {
					publicinfo.setBackgroundResource(R.drawable.btn_save);
					publicinfo.setTextColor(getResources().getColor(R.color.baocun));
					publicinfo.setEnabled(false);
				}
			}else if (requestCode ==5){
				// Only the "km" extra is read, so the different result codes 2, 3 and 4 sent by
				// SelectKmActivity make no difference here.
				somekm = data.getStringExtra("km");
				fanwei.setText(somekm);
			}
		}
	}
	/**
	 * Starts an asynchronous geocode of the address with an empty city; the outcome goes to
	 * whichever listener geocoderSearch holds when it arrives.
	 */
	public void getLatlon(String name) {
		GeocodeQuery query = new GeocodeQuery(name, "");// 第一个参数表示地址，第二个参数表示查询城市
		geocoderSearch.getFromLocationNameAsyn(query);
	}
}
