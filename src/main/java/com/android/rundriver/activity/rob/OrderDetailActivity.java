/*
 * Shows a read-only detail view of one OrderBean received through the intent. The screen title,
 * goods type, times, addresses, car type, price and remark are filled in once in initData. The
 * goods and car labels come from 1-based codes that look up the shared arrays in MyApplication.
 * Tapping the back icon closes the screen.
 */
package com.android.rundriver.activity.rob;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.rundriver.activity.BaseAcitivty;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.OrderBean;
import com.android.rundriverss.R;

public class OrderDetailActivity extends BaseAcitivty {

	private ImageView onback ; 
	private TextView title;
	private TextView goodtype; 
	private TextView delivertime ;
	private TextView startaddress;
	private TextView endstart ;
	private TextView cartype ;
	private TextView  goodprice  ;
	private TextView remark ;
	private OrderBean orderBean;
	
	@Override
	public int getContentView() {
		return R.layout.orderdetailactivity;
	}

	@Override
	protected void initViews() {
		onback = (ImageView)getView(R.id.onback);
		title = (TextView)getView(R.id.title);
		goodtype = (TextView)getView(R.id.goodtype); 
		delivertime = (TextView)getView(R.id.delivertime);
		startaddress = (TextView)getView(R.id.startaddress);
		endstart = (TextView)getView(R.id.endstart);
		cartype = (TextView)getView(R.id.cartype);
		goodprice = (TextView)getView(R.id.goodprice);
		remark = (TextView)getView(R.id.remark);
	}

	@Override
	protected void initListener() {
		onback.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		title.setText("订单详情");
		// The caller must put an OrderBean under the key "list". The fields below are read with no
		// null check.
		orderBean = (OrderBean)getIntent().getSerializableExtra("list");
		// goods type followed by weight, volume and number of pieces
		int orderTypeIndex = orderBean.carLength-1;
		// carLength is a 1-based code into orderTypes, so 1 reads orderTypes[0]. A value of 0, a
		// negative value, or one past the array's length clears the text.
		if(orderTypeIndex>=0&&orderTypeIndex<MyApplication.orderTypes.length){
			goodtype.setText(MyApplication.orderTypes[orderTypeIndex] + "(" +
					orderBean.perWeight + "kg|" + orderBean.perVolume + "m³|" + orderBean.boxNumber + "件)");
		}else{
			goodtype.setText("");
		}
		delivertime.setText(orderBean.deliveryTime);
		startaddress.setText(orderBean.startAddress);
		endstart.setText(orderBean.endAddress);
		goodprice.setText(orderBean.price);
		
		remark.setText(orderBean.remark);
		// carModels is a 1-based numeric string into carArr. Empty or the literal "null" shows the
		// default label; a value outside 1..carArr.length leaves the view untouched.
		if(!TextUtils.isEmpty(orderBean.carModels)&&!"null".equals(orderBean.carModels)){
			// Integer.valueOf throws NumberFormatException on a non-numeric code. For example, "3"
			// selects carArr[2].
			if(Integer.valueOf(orderBean.carModels)>0&&Integer.valueOf(orderBean.carModels)<=MyApplication.carArr.length){
				cartype.setText(MyApplication.carArr[Integer.valueOf(orderBean.carModels)-1]);
			}
		}else{
			cartype.setText("示例物流班车");
		}
		
	}
	/**
	 * Calls super.onClick first, then closes this screen only when the back icon is tapped.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.onback:
			finish();
			break;
		default:
			break;
		}
	}

}
