/*
 * Lists YueBean records one row each. Every row shows the operation time and a signed amount whose
 * label is picked from the record's type code. Rows reuse a ViewHolder kept in the view's tag. The
 * constructor keeps the caller's list by reference, so changes made to that list show after
 * notifyDataSetChanged.
 */
package com.android.rundriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.rundriver.model.YueBean;
import com.android.rundriverss.R;

import java.util.List;

public class YueAdapter extends BaseAdapter {
    private Context mContext;
    private List<YueBean> orderList;

    public YueAdapter(Context mContext, List<YueBean> infoList) {
        this.mContext = mContext;
        orderList = infoList;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, because it is read directly.
        return orderList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YueBean model = orderList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.youhuiquanadapter, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The time field stays hidden, and the operation time goes into name instead.
        holder.time.setVisibility(View.GONE);
        // Three known type codes get fixed labels, and tx_unon is shown as a deduction. Any other
        // code is shown as a balance addition. getTypeJINE must not return null.
        if (model.getTypeJINE().equals("active_qd_xtzs")) {
            holder.count.setText("签到活动：+" + model.getAmount() + "元");
        } else if (model.getTypeJINE().equals("active_dd_xtzs")) {
            holder.count.setText("给力送钱：+" + model.getAmount() + "元");
        } else if (model.getTypeJINE().equals("tx_unon")) {
            holder.count.setText("提现：-" + model.getAmount() + "元");
        } else {
            holder.count.setText("余额 ：+" + model.getAmount() + "元");
        }
        holder.count.setTextColor(mContext.getResources().getColor(R.color.red));
        holder.name.setText("时间:" + model.getOperateTime());
        return convertView;
    }


    /**
     * Caches the looked-up views so that a recycled row skips findViewById.
     */
    public final class ViewHolder {
        public TextView name;
        public TextView time;
        public TextView count;
        public TextView time2;

    }

}
