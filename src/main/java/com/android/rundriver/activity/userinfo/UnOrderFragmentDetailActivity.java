/*
 * Shows one order passed in the intent extra "list" and lets the driver act on it. The "fromwhere"
 * and "ishave" extras decide which status label and buttons appear. The driver can dial the
 * shipper, the receiver or the help line, and can start shipping through OrderBiz. The driver can
 * also confirm delivery by typing a code into a dialog, which posts an encrypted orderArrived
 * request. Both the start-shipping and confirm flows touch LocalService.handler2: starting sends
 * it message 4, and confirming first removes pending message 4. initViews must run before
 * initListener and initData, because both use the views it looks up.
 */
package com.android.rundriver.activity.userinfo;

import com.android.rundriver.urls.Urls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.Utils;
import com.android.rundriver.NewAutoMainActivity;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.httputils.OrderBiz;
import com.android.rundriver.model.OrderBean;
import com.android.rundriver.service.LocalService;
import com.android.rundriver.utils.ToastUtil;
import com.android.rundriver.view.CustomProgressDialog;
import com.android.rundriverss.R;
import com.kp.security.Encryption;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 订单详情
 */
public class UnOrderFragmentDetailActivity extends BaseAcitivty {
	/**
	 * 标题栏返回按钮
	 */
	private ImageView back;
	/**
	 * 标题栏标题
	 */
	private TextView title;
	/**
	 * 标题栏右子标题
	 */
	private TextView text_state;
	/**
	 * 发货人
	 */
	private TextView startman;
	/**
	 * 收货人
	 */
	private TextView endman;
	/**
	 * 送货时间
	 */
	private TextView delivertime;
	
	/**
	 * Icon that opens the dialer with orderBean.shipperphone.
	 */
	private ImageView sendphone;
	
	/**
	 * Icon that opens the dialer with orderBean.shouhuorendianhua.
	 */
	private ImageView receivephone;
	/**
	 * Row holding the piece counts; it is hidden only when carModels is a valid vehicle index.
	 */
	private LinearLayout goodtype_ll;
	/**
	 * 起始地址
	 */
	private TextView startaddress;
	/**
	 * 结束地址
	 */
	private TextView endaddress;
	/**
	 * 车型
	 */
	private TextView carmodel;
	/**
	 * 价格
	 */
	private TextView price;
	/**
	 * 备注
	 */
	private TextView remark;
	/**
	 * 开始起运
	 */
	private Button orderbegin;
	/**
	 * Confirm-delivery button; it is hidden when the screen is opened with "shouhuo".
	 */
	private Button orderreceipt;
	private TextView goodtype;
	
	/**
	 * Opens the dialer with the askhelp_tel string resource, through its own listener rather than
	 * the onClick switch.
	 */
	private ImageView call_help;
	/**
	 * Order shown on screen; the click handlers and dialogs read it, so initData must have filled
	 * it first.
	 */
	private OrderBean orderBean;
	/**
	 * Expected to be "shouhuo", "songda" or "pingjia"; any other value leaves the layout's default
	 * label and buttons.
	 */
	private String fromwhere;
	/**
	 * Container for the start and confirm buttons.
	 */
	private LinearLayout llhu;
	/**
	 * Intent extra that defaults to false; when true it hides llhu whatever fromwhere chose.
	 */
	private boolean ishave;
	
	
	@Override
	public int getContentView() {
		return R.layout.orderdetail;
	}
	
	@Override
	protected void initViews() {
		back = getView(R.id.onback);
		title = getView(R.id.title);
		text_state = getView(R.id.text_state);
		startman = getView(R.id.startman);
		endman = getView(R.id.endman);
		delivertime = getView(R.id.delivertime);
		receivephone = getView(R.id.receivephone);
		sendphone = getView(R.id.sendphone);
		call_help = getView(R.id.call_help);
		
		goodtype = getView(R.id.goodtype);
		startaddress = getView(R.id.startaddress);
		endaddress = getView(R.id.endaddress);
		carmodel = getView(R.id.carmodel);
		price = getView(R.id.price);
		remark = getView(R.id.remark);
		orderbegin = getView(R.id.orderbegin);
		orderreceipt = getView(R.id.orderreceipt);
		llhu = getView(R.id.llhu);
		goodtype_ll=getView(R.id.goodtype_ll);
	}
	
	@Override
	protected void initListener() {
		// These views route to the switch in onClick(View).
		back.setOnClickListener(this);
		sendphone.setOnClickListener(this);
		receivephone.setOnClickListener(this);
		orderbegin.setOnClickListener(this);
		
		call_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Utils.dialWithView(UnOrderFragmentDetailActivity.this,
						getString(R.string.askhelp_tel));
			}
		});
		orderreceipt.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		title.setText("订单详情");
		
		fromwhere = getIntent().getStringExtra("fromwhere");
		if("shouhuo".equals(fromwhere)){   //待接货
			text_state.setText("待接货...");
			llhu.setVisibility(View.VISIBLE);
			orderreceipt.setVisibility(View.GONE);
		}else if("songda".equals(fromwhere)){  //待送达
			text_state.setText("待送达...");
			llhu.setVisibility(View.VISIBLE);
			orderbegin.setVisibility(View.GONE);
		}else if("pingjia".equals(fromwhere)){   //待评价
			text_state.setText("待评价...");
			llhu.setVisibility(View.GONE);
		}

		// The extra "list" must be present, because every line below dereferences orderBean.
		orderBean = new OrderBean();
		orderBean = (OrderBean) getIntent().getSerializableExtra("list");
		// Name and phone are joined by four spaces.
		startman.setText(orderBean.shipper + "    " + orderBean.shipperphone);
		endman.setText(orderBean.sendname + "    " + orderBean.shouhuorendianhua);
		startaddress.setText(orderBean.startAddress);
		endaddress.setText(orderBean.endAddress);
		delivertime.setText(orderBean.deliveryTime);
		price.setText(orderBean.price);
		// The literal text "null" counts as no remark, the same as an empty one.
		if(!TextUtils.isEmpty(orderBean.remark) && !"null".equals(orderBean.remark)){
			remark.setText("备注："+orderBean.remark);
		}else{
			remark.setText("备注：暂无备注");
		}
		
		// An order with no car model shows a fixed shuttle label plus piece counts, with each
		// "null" count printed as 0; for example, boxNumber "2", perVolume "null" and perWeight
		// "5" give "大件2|中件0|小件5".
		if(TextUtils.isEmpty(orderBean.carModels) || "null".equals(orderBean.carModels)){
			carmodel.setText("货易帮班车");
			goodtype.setText("大件"+("null".equals(orderBean.boxNumber)  ? "0":orderBean.boxNumber)+"|中件"+("null".equals(orderBean.perVolume) ? "0":orderBean.perVolume)+"|小件"+("null".equals(orderBean.perWeight) ? "0":orderBean.perWeight));
		}else{
			// carModels is a 1-based index into carArr, so "1" shows carArr[0]; values outside
			// 1..length leave carmodel's text and the piece row unchanged, and non-numeric text
			// makes Integer.valueOf throw NumberFormatException.
			if(Integer.valueOf(orderBean.carModels)>0&&Integer.valueOf(orderBean.carModels)<=MyApplication.carArr.length){
				goodtype_ll.setVisibility(View.GONE);
				carmodel.setText(MyApplication.carArr[Integer.valueOf(orderBean.carModels)-1]);
			}
		}
		// With no randomNumber the start button stays active; once the order has a code it is
		// drawn grey and disabled, the same way a successful start leaves it.
		if(TextUtils.isEmpty(orderBean.randomNumber) || orderBean.randomNumber.equals("null")){   //判断验证码
			orderbegin.setBackgroundResource(R.drawable.cengcorner);
			orderbegin.setTextColor(getResources().getColor(R.color.white));
			orderbegin.setEnabled(true);
		}else{
			orderbegin.setBackgroundResource(R.drawable.btn_save);
			orderbegin.setTextColor(getResources().getColor(R.color.baocun));
			orderbegin.setEnabled(false);
		}
		
		// This check runs last, so it overrides the llhu visibility chosen from fromwhere.
		ishave = getIntent().getBooleanExtra("ishave",false);
		if(ishave){
			llhu.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.onback:
			finish();
			break;
		case R.id.sendphone:
			// ACTION_DIAL only opens the dialer with the number filled in; the driver still places
			// the call.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + orderBean.shipperphone));
			startActivity(intent);
			break;
		case R.id.receivephone:
			Intent intent1 = new Intent();
			intent1.setAction(Intent.ACTION_DIAL);
			intent1.setData(Uri.parse("tel:" + orderBean.shouhuorendianhua));
			startActivity(intent1);
			break;
		case R.id.orderbegin:
			// The callback reads neither code nor msg; whenever it runs it closes the progress
			// dialog, shows "已经起运" and greys out the start button.
			OrderBiz.getInstance().startShipping(this, orderBean.orderId,
					new OnResultListener() {
						@Override
						public void onResult(int code, String msg, BaseBean bean) {
							stopProgressDialog();
							ToastUtil.show(UnOrderFragmentDetailActivity.this,
									"已经起运");
							orderbegin
									.setBackgroundResource(R.drawable.btn_save);
							orderbegin.setTextColor(getResources().getColor(
									R.color.baocun));
							orderbegin.setEnabled(false);
							
							// handler2 is a static field, so message 4 is sent only when it is
							// set.
							if (LocalService.handler2 != null) {
								Message message = LocalService.handler2
										.obtainMessage(4);
								message.sendToTarget();
							}
						}
					});
			break;
		case R.id.orderreceipt:
			// The inflated dialog view supplies edtInput, from which the code is read when OK is
			// pressed.
			LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate(
					R.layout.dialoglayout, null);
			final EditText edtInput = (EditText) textEntryView
					.findViewById(R.id.edtInput);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog is not cancelable, so only its OK and cancel buttons close it.
			builder.setCancelable(false);
			builder.setTitle(R.string.over_checkcode);
			builder.setView(textEntryView);
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// Pending what=4 messages are removed before the confirmation request
							// is sent.
							if (LocalService.handler2 != null) {
								LocalService.handler2.removeMessages(4);
							}
							// sendType is always "1" from this screen.
							orderArrived(UnOrderFragmentDetailActivity.this, orderBean.orderId, edtInput
									.getText().toString(), "1", orderreceipt,
									orderBean);
						}
					});
			// The cancel label comes from the cn.sharesdk.demo resource class.
			builder.setNegativeButton(cn.sharesdk.demo.R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			builder.show();

			break;
		}
	}


	
	/**
	 * 货物送到目的地 司机确认收货接口
	 */
	public void orderArrived(final Context context, String orderId,
			String randomNumber, String sendType, final Button orderreceipt,
			final OrderBean orderBean) {
		// Builds {"cmd":"orderArrived","params":{orderId, randomNumber, sendType}} and posts the
		// encrypted JSON text as the single form field "param".
		HttpRequestUtil requestUtil = new HttpRequestUtil(context);
		try {
			JSONObject jsonparam = new JSONObject();// 总参
			jsonparam.put("cmd", "orderArrived");
			JSONObject c_param = new JSONObject();// 子参
			// 主参数
			c_param.put("orderId", orderId);
			c_param.put("randomNumber", randomNumber);
			c_param.put("sendType", sendType);

			jsonparam.put("params", c_param);
			RequestParams params = new RequestParams();
			params.put("param", Encryption.encrypt(jsonparam.toString()));
			requestUtil.httpPost(Urls.ORDERARRIVED, params,
					new HttpRequestUtil.OnRequestListener() {
						@Override
						public void onSuccess(int arg0, String arg1) {
							try {
							
								JSONObject j = new JSONObject(arg1);
								// A result of 0 means the code was accepted: the driver is sent to
								// NewAutoMainActivity with type 1; any other value shows the
								// wrong-code toast.
								int result = JsonUtils.validIntIsNull(j,"result");
								if (0 == result) {
									// The Intent is built from this activity, not from the context
									// parameter.
									Intent intent = new Intent(UnOrderFragmentDetailActivity.this,NewAutoMainActivity.class);
									intent.putExtra("type", 1);
									startActivity(intent);
									ToastUtil.show(context, "确认收货成功");
								}else{
									ToastUtil.show(context, "订单收货验证码不正确");
								}
								
							}catch(Exception e){
								// A response that cannot be parsed is only printed, so the driver
								// gets no toast.
								e.printStackTrace();
							}
							
						}

						@Override
						public void onFailure(int arg0, String arg1,
								Throwable arg2) {
							// A failed HTTP request shows the failure toast.
							ToastUtil.show(context, "确认收货失败");
						}
					});
		} catch (Exception e) {
			// An error while building or encrypting the request is only printed, so nothing is
			// sent and nothing is shown.
			e.printStackTrace();
		}
	}
	
	/**
	 * Created on first start; stop dismisses the dialog and clears the field, so the next start
	 * builds a fresh dialog.
	 */
	private CustomProgressDialog progressDialogs = null;
	private void startProgressDialog() {
		if (progressDialogs == null) {
			progressDialogs = CustomProgressDialog.createDialog(this);
			progressDialogs.setMessage("加载中...");
		}
		progressDialogs.show();
	}

	private void stopProgressDialog() {
		if (progressDialogs != null) {
			progressDialogs.dismiss();
			progressDialogs = null;
		}
	}
}
