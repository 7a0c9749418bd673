/*
 * Shows money records in one of two layouts, chosen by the flag given at construction. Flag 1
 * shows amounts with a minus sign and a processing status, and flag 2 shows amounts with a plus
 * sign and a payment-type label. Records arrive through sendData, which replaces the list and
 * refreshes the view, so sendData has to run before the list view first calls getCount.
 */
package com.android.rundriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.rundriver.model.RecordBean;
import com.android.rundriverss.R;

import java.util.List;

public class MybillsAdapter extends BaseAdapter {
	private Context mContext;
	private List<RecordBean> mrecordBeans_list;
	/**
	 * Fixed for the adapter's lifetime, so every row uses the same layout and any recycled view
	 * comes from that layout.
	 */
	private int mflag;

	public MybillsAdapter(Context context, int flag) {

		mContext = context;
		mflag = flag;
	}

	/**
	 * Keeps the list object it is given and then asks the list view to redraw.
	 */
	public void sendData(List<RecordBean> recordBeans_list) {
		mrecordBeans_list = recordBeans_list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return mrecordBeans_list.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (mflag == 1) {
			ViewHolder viewHolder;

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater
						.from(mContext).inflate(
								R.layout.chongzhi_record_item, null);
				viewHolder.amount = (TextView) convertView
						.findViewById(R.id.amount_tv_chongzhirecord);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.time_chongzhirecord);
				viewHolder.fujia = (TextView) convertView
						.findViewById(R.id.fujia_chongzhi_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			RecordBean recordBean = mrecordBeans_list.get(position);
			// The amount is shown as given with a leading minus; for example, "50" becomes "-50".
			viewHolder.amount.setText("-"+recordBean.getAmount());
			viewHolder.time.setText(recordBean.getOperateTime());
			
			// Status "0" shows as processing and "1" as paid. Any other value, including null,
			// falls through to refused.
			if("0".equals(recordBean.getStatus())){
				viewHolder.fujia.setText("处理中");
			}else if("1".equals(recordBean.getStatus())){
				viewHolder.fujia.setText("已支付");
			}else{
				viewHolder.fujia.setText("已拒绝");
			}
			

		}
		if (mflag == 2) {
			ViewHolder viewHolder;

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater
						.from(mContext).inflate(R.layout.shouru_record_item,
								null);
				viewHolder.amount = (TextView) convertView
						.findViewById(R.id.amount_shouru_item);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.time_shouru_item);
				viewHolder.type = (TextView) convertView
						.findViewById(R.id.type);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			RecordBean recordBean = mrecordBeans_list.get(position);
			viewHolder.amount.setText("+"+recordBean.getAmount());
			viewHolder.time.setText(recordBean.getOperateTime());
			// Four type codes each map to a fixed label. Any other code falls through to the
			// driver-registration label in the last branch.
			if(recordBean.getType().equals("zf_balance_driver")){
				viewHolder.type.setText("余额支付");
			}else if(recordBean.getType().equals("zf_zfb")){
				viewHolder.type.setText("支付宝支付");
			}else if(recordBean.getType().equals("zf_wx")){
				viewHolder.type.setText("微信支付");
			}else if(recordBean.getType().equals("yqzc_cash")){
				viewHolder.type.setText("邀请好友");
			}else{
				viewHolder.type.setText("司机注册");
			}
		}

		return convertView;
	}

	public final class ViewHolder {
		private TextView amount;//账号或者(充值,获取)金额
		private TextView order;// 拒绝原因
		private TextView time;// 时间
		private TextView fujia;// 附加状态
		private TextView type; //充值记录----支付宝支付
	}
}
