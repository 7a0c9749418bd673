/*
 * Lists orders awaiting pickup, showing price, vehicle type, addresses and delivery time for each.
 * Tapping a row opens UnOrderFragmentDetailActivity with that order and fromwhere "shouhuo".
 * orderArrived sends the delivery confirmation as a GET request with the JSON appended to the URL.
 * On success it updates the given ImageView and the order's status, then redraws the list.
 */
package com.android.rundriver.adapter;

import com.android.rundriver.urls.Urls;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.model.BaseBean;
import com.android.devlib.util.HttpRequestUtil;
import com.android.devlib.util.JsonUtils;
import com.android.rundriver.activity.userinfo.UnOrderFragmentDetailActivity;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.model.OrderBean;
import com.android.rundriver.utils.OnPlayListener;
import com.android.rundriver.utils.ToastUtil;
import com.android.rundriver.view.CustomProgressDialog;
import com.android.rundriverss.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class DoonOrderAdapter16 extends BaseAdapter {
    /**
     * May be null, in which case getCount returns 0; each element must be an OrderBean, because
     * getView casts it.
     */
    public ArrayList<BaseBean> list;
    public OnPlayListener playListener;
    public boolean isnow;
    private Context context;
    private CustomProgressDialog progressDialogs = null;
    Dialog dialog;
    private FinalBitmap fb;

    public DoonOrderAdapter16(Context context) {
        this.context = context;
        fb = FinalBitmap.create(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        ViewHolder viewHolder;
        // The order is captured as final so the row's click listener opens this exact order.
        final OrderBean orderBean = (OrderBean) list.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.doonorder_adapter_adapter, null);
            viewHolder.start_textview = (TextView) convertView.findViewById(R.id.start_textview);
            viewHolder.end_textview = (TextView) convertView.findViewById(R.id.end_textview);
            viewHolder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
            viewHolder.ordertime_textview = (TextView) convertView.findViewById(R.id.ordertime_textview);
            viewHolder.cartype = (TextView) convertView.findViewById(R.id.cartype);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.price_tv.setText("￥ " + orderBean.price);

        if (TextUtils.isEmpty(orderBean.carModels) || "null".equals(orderBean.carModels)) {
            viewHolder.cartype.setText("货易帮班车");
        } else {
            // carModels is a 1-based index, so "3" shows carArr[2]; an out-of-range value shows
            // empty text, so a recycled row does not keep the previous row's type. Non-numeric
            // text throws NumberFormatException.
            if (Integer.valueOf(orderBean.carModels) - 1 >= 0
                    && Integer.valueOf(orderBean.carModels) - 1 < MyApplication.carArr.length) {
                viewHolder.cartype.setText(MyApplication.carArr[Integer.valueOf(orderBean.carModels) - 1]);
            } else {
                viewHolder.cartype.setText("");
            }
        }

        // For sendType 2 the address lines are hidden but keep their space, because INVISIBLE does
        // not collapse them.
        if (2 == orderBean.sendType) {
            viewHolder.start_textview.setVisibility(View.INVISIBLE);
            viewHolder.end_textview.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.start_textview.setVisibility(View.VISIBLE);
            viewHolder.end_textview.setVisibility(View.VISIBLE);
        }

        String place1 = "  " + orderBean.startAddress;
        String place2 = "  " + orderBean.endAddress;
        viewHolder.start_textview.setText(place1);
        viewHolder.end_textview.setText(place2);
        viewHolder.ordertime_textview.setText(" " + context.getString(R.string.sendorder_time) + " "
                + orderBean.deliveryTime);
        // The listener is set again on every bind so that a recycled row opens the order it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UnOrderFragmentDetailActivity.class);
                // The detail screen reads "list" and "fromwhere"; "ishave" is not set, so it falls
                // back to false there.
                intent.putExtra("list", orderBean);
                intent.putExtra("fromwhere", "shouhuo");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public final class ViewHolder {
        private TextView start_textview;
        private TextView end_textview;
        private TextView ordertime_textview;
        private TextView cartype;
        private TextView price_tv;

    }

    private void startProgressDialog() {
        if (progressDialogs == null) {
            progressDialogs = CustomProgressDialog.createDialog(context);
            progressDialogs.setMessage("加载中...");
        }
        progressDialogs.show();
    }

    /**
     * Dismisses the dialog and clears the field, so the next start creates a new dialog.
     */
    private void stopProgressDialog() {
        if (progressDialogs != null) {
            progressDialogs.dismiss();
            progressDialogs = null;
        }
    }

    /**
     * 货物送到目的地 司机确认收货接口
     */
    public void orderArrived(final Context context, String orderId,
                             String randomNumber, String sendType, final ImageView orderreceipt,
                             final OrderBean orderBean) {
        // Unlike the activity's version, the JSON text is not encrypted: it is appended directly
        // to Urls.ORDERARRIVED and sent with GET, and the reply arrives already parsed.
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

            requestUtil.get(Urls.ORDERARRIVED
                            + jsonparam.toString(), new HttpRequestUtil.OnRequestObjectListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                int result = JsonUtils.validIntIsNull(response,"result");
                                // On success the confirm image switches to suregood2 and is
                                // disabled, orderStatus becomes 5, and the list redraws.
                                if (0 == result) {
                                    orderreceipt.setImageResource(R.drawable.suregood2);
                                    orderreceipt.setEnabled(false);
                                    orderBean.orderStatus = 5;
                                    notifyDataSetChanged();
                                }else{
                                    ToastUtil.show(context, "订单收货验证码不正确");
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                                // A parse error falls through to onErrorResponse(null), so it
                                // shows the same toast as a failed request.
                                onErrorResponse(null);
                            }
                        }

                        @Override
                        public void onErrorResponse(Throwable arg0) {
                            ToastUtil.show(context, "验证码失败");
                        }
                    });
        } catch (Exception e) {
            // An error while building the JSON is only printed, and no request is sent.
            e.printStackTrace();
        }

    }
}
