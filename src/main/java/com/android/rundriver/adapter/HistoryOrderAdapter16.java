/*
 * Shows a list of orders, one row per OrderBean, with addresses, car type, price and delivery
 * time. Tapping a row opens UnOrderFragmentDetailActivity for that order. The caller assigns the
 * public list, and the fromwhere value given at construction is forwarded unchanged with every
 * tap.
 */
package com.android.rundriver.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.model.BaseBean;
import com.android.rundriver.activity.userinfo.UnOrderFragmentDetailActivity;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.OrderBean;
import com.android.rundriver.utils.OnPlayListener;
import com.android.rundriverss.R;

import java.util.ArrayList;

public class HistoryOrderAdapter16 extends MyBaseAdapter {
 
	/**
	 * Every element must be an OrderBean, because getView casts each one.
	 */
	public ArrayList<BaseBean> list;
    public OnPlayListener playListener;
    private String fromwhere;
    private Context context;

	public HistoryOrderAdapter16(Context context, String mfromwhere) {
		super(context);
		fromwhere = mfromwhere;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		final OrderBean orderBean = (OrderBean) list.get(position);
		if (view == null) {
			// The superclass supplies inflater. A recycled view is reused as is, and only its
			// texts and visibility are reset below.
			view = inflater.inflate(R.layout.doonorder_adapter_adapter, null);
		}
		TextView start_textview = (TextView) getViewFromHolder(view, R.id.start_textview);
		TextView end_textview = (TextView) getViewFromHolder(view, R.id.end_textview);
		TextView ordertime_textview = (TextView) getViewFromHolder(view, R.id.ordertime_textview);
		TextView cartype = (TextView) getViewFromHolder(view, R.id.cartype);
		TextView price_tv = (TextView) getViewFromHolder(view, R.id.price_tv);
		// An empty or "null" carModels shows a fixed default label instead of looking one up.
		if (TextUtils.isEmpty(orderBean.carModels) || "null".equals(orderBean.carModels)) {
			cartype.setText("示例物流班车");
		}else {
			// carModels is 1-based, so "3" reads carArr[2]. Values of 0 or below, or past the end
			// of carArr, are not looked up.
			if (Integer.valueOf(orderBean.carModels)-1 >= 0
					&& Integer.valueOf(orderBean.carModels)-1 < MyApplication.carArr.length) {
				cartype.setText(MyApplication.carArr[Integer.valueOf(orderBean.carModels)-1]);
			}
		}
		price_tv.setText("￥ "+orderBean.price);
		// For sendType 2 the address lines are hidden with INVISIBLE, which keeps their space in
		// the row. Any other value shows them again, which matters when the row is recycled from a
		// type-2 order.
		if (2 == orderBean.sendType) {
			start_textview.setVisibility(View.INVISIBLE);
			end_textview.setVisibility(View.INVISIBLE);
		}else {
			start_textview.setVisibility(View.VISIBLE);
			end_textview.setVisibility(View.VISIBLE);
		}
		start_textview.setText("  "+orderBean.startAddress);
		end_textview.setText("  "+orderBean.endAddress);
		ordertime_textview.setText(" "+context.getString(R.string.sendorder_time)+" "+orderBean.deliveryTime);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,UnOrderFragmentDetailActivity.class);
				// The whole bean is sent under the key "list", together with fromwhere.
				intent.putExtra("list", orderBean);
				intent.putExtra("fromwhere", fromwhere);
				context.startActivity(intent);
			}
		});
		return view;
	}
}
