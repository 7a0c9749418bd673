/*
 * Binds a list of CouponBean to coupon rows. sendData swaps in a new list and refreshes the view.
 * Rows reuse inflated views through a ViewHolder kept in each view's tag. Until sendData is first
 * called the list is null and getCount reports 0.
 */
package com.android.rundriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.rundriver.model.CouponBean;
import com.android.rundriverss.R;

import java.util.List;

/**
 * Coupon rows: value, note and the period the coupon is valid.
 */
public class MyyouhuiquanAdapter extends BaseAdapter {
	private List<CouponBean> mcouponList;
	private Context mContext;

	public MyyouhuiquanAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The list is kept by reference, so later changes to it show only after another refresh.
	 */
	public void sendData(List<CouponBean> couponList) {
		mcouponList = couponList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mcouponList == null ? 0 : mcouponList.size();
	}

	@Override
	public Object getItem(int position) {
		return mcouponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a row only when no recycled view is offered; otherwise reuses the holder stored
		// in that view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.myyouhuiquan_item, null);
			holder.coupons = (TextView) convertView
					.findViewById(R.id.coupons_myyouhuiquan_item);
			holder.remark = (TextView) convertView
					.findViewById(R.id.remark_myyouhuiquan_item);
			holder.time = (TextView) convertView
					.findViewById(R.id.time_myyouhuiquan_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CouponBean bean = mcouponList.get(position);
		// Example: coupons "20" shows as "￥20".
		holder.coupons.setText("￥" + bean.getCoupons());
		holder.remark.setText(bean.getRemark());
		// Both ends of the period are shown exactly as stored, joined as "有效期：start 至 end".
		holder.time.setText("有效期：" + bean.getStartTime() + " 至 " + bean.getEndTime());
		return convertView;
	}

	public final class ViewHolder {
		private TextView coupons;
		private TextView remark;
		private TextView time;
	}
}
