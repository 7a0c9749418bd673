/*
 * Binds OrderBean rows into one of two row layouts, chosen by whether the public orderId field is
 * set. With orderId set, each row is a grab screen. Its grab button hides itself and shows a
 * RoundProgressBar, then robRestrlt sends the grab request for orderId. A thread then advances the
 * shared progress field once a second and finishes the hosting Activity at 30; the close icon
 * finishes it at once. Without orderId, rows are styled by orderStatus, and taps open
 * RobOrderActivity for a result or OrderDetailActivity. Callers fill mlist and set orderId before
 * rows are drawn.
 */
package com.android.rundriver.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.Utils;
import com.android.rundriver.activity.rob.OrderDetailActivity;
import com.android.rundriver.activity.rob.RobOrderActivity;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.httputils.OrderBiz;
import com.android.rundriver.model.OrderBean;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriver.utils.OnPlayListener;
import com.android.rundriver.utils.ToastUtil;
import com.android.rundriver.view.RoundProgressBar;
import com.android.rundriverss.R;

import java.util.ArrayList;

public class OrderSourceAdapter2 extends MyBaseAdapter {
    /**
     * Used for color lookups in the list layout. The click handlers use the inherited context
     * field and cast it to Activity, so the adapter must be built with an Activity.
     */
    public Context mContext;
    /**
     * Rows to show. getCount treats null as empty, and getView casts every item to OrderBean.
     */
    public ArrayList<BaseBean> mlist;
    public OnPlayListener playListener;
    /**
     * When non-empty, it switches rows to the grab layout and is the id robRestrlt sends. Null or
     * empty selects the list layout.
     */
    public String orderId;
    /**
     * Countdown seconds shared by every grab thread this adapter starts. Each thread increments it
     * from its current value rather than from zero.
     */
    private int progress = 0;//进度条
    /**
     * Goods-type labels indexed by carLength - 1 in the grab layout. The 15 entries give indexes 0
     * to 14.
     */
    private String[] adapterData = new String[]{"设备", "矿产", "建材", "食品", "蔬菜", "生鲜", "药品", "化工",
            "木材", "家畜", "纺织品", "日用品", "电子电器", "农副产品", "其他类型"};

    /**
     * mlist and orderId stay null until the caller assigns them.
     */
    public OrderSourceAdapter2(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        return null == mlist ? 0 : mlist.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new layout is inflated only for a fresh row. A recycled view keeps whichever layout it
        // had, so orderId must not change while rows are on screen.
        if (convertView == null) {
            if (!TextUtils.isEmpty(orderId)) {
                convertView = inflater.inflate(
                        R.layout.ordersource_rob, null);
            } else {
                convertView = inflater.inflate(
                        R.layout.ordersorceitem, null);
            }
        }
        // Grab layout: binds one order's details and wires the close and grab buttons.
        if (!TextUtils.isEmpty(orderId)) {
            final OrderBean bean = (OrderBean) mlist.get(position);
            ImageView closed = (ImageView) getViewFromHolder(convertView,
                    R.id.closed);
            final ImageView rob_order = (ImageView) getViewFromHolder(convertView,
                    R.id.rob_order);
            final TextView goodtype = (TextView) getViewFromHolder(convertView,
                    R.id.goodtype);
            TextView startaddress = (TextView) getViewFromHolder(convertView,
                    R.id.startaddress);
            TextView endaddress = (TextView) getViewFromHolder(convertView,
                    R.id.endstart);
            ImageView viewFromHolder = (ImageView) getViewFromHolder(convertView,
                    R.id.imagecar);
            final TextView carmodel = (TextView) getViewFromHolder(convertView,
                    R.id.cartype);
            TextView price = (TextView) getViewFromHolder(convertView,
                    R.id.goodprice);
            TextView platnum = (TextView) getViewFromHolder(convertView,
                    R.id.tet_state);
            TextView remark = (TextView) getViewFromHolder(convertView,
                    R.id.remark);
            final RoundProgressBar roundProgressBar = (RoundProgressBar) getViewFromHolder(convertView,
                    R.id.roundProgressBar);
            roundProgressBar.setTextSize(60);
            closed.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    ((Activity) context).finish();
                }
            });
            rob_order.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Swapping the button for the progress ring stops this row's grab from being
                    // tapped again. The request and the countdown then start together, and the
                    // countdown does not wait for the reply.
                    roundProgressBar.setVisibility(View.VISIBLE);
                    rob_order.setVisibility(View.GONE);
                    robRestrlt();
                    new Thread(new Runnable() {//每秒推进一次进度，到 30 秒关闭页面
                        @Override
                        public void run() {
                            // Because the loop increments before it checks, a start of 0 puts 1
                            // through 31 on the bar. finish() is called when the value is exactly
                            // 30, which is after 29 one-second sleeps. One more step to 31 follows
                            // before the loop exits.
                            while (progress <= 30) {
                                progress++;
                                if (progress == 30) {
                                    ((Activity) context).finish();
                                }
                                System.out.println(progress);
                                roundProgressBar.setProgress(progress);
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }
            });
            // carModels is 1-based. For example, "3" shows MyApplication.carArr[2]. Values of 0
            // and past the end of the array leave the text unchanged.
            if (Utils.validNum(bean.carModels)) {
                int goodModel = Integer.parseInt(bean.carModels)-1;
                if (goodModel >= 0 && goodModel < MyApplication.carArr.length) {
                    carmodel.setText(MyApplication.carArr[goodModel]);
                }
            }
            // carLength is 1-based, like carModels. For example, carLength 2 shows "矿产". A value
            // of 0 or anything above 15 leaves the layout's text unchanged.
            if (bean.carLength != 0) {
                int goodModel = bean.carLength - 1;
                if (goodModel < adapterData.length) {
                    goodtype.setText(adapterData[goodModel]);
                }
            }
            platnum.setText(bean.platNum);
            startaddress.setText(bean.startAddress);
            endaddress.setText(bean.endAddress);
            price.setText(bean.price);
            // The literal string "null" counts as a missing remark, so both cases show the
            // placeholder text.
            if (TextUtils.isEmpty(bean.remark) || "null".equals(bean.remark)) {
                remark.setText("备注:"
                        + "暂无备注");
            } else {
                remark.setText("备注:"
                        + bean.remark);
            }
        } else {
            // List layout: each row's colors and button follow orderStatus, and each row has its
            // own click handlers.
            final ImageView flag_state = (ImageView) getViewFromHolder(convertView,
                    R.id.flag_state);

            final TextView ordertime_textview = (TextView) getViewFromHolder(convertView,
                    R.id.ordertime_textview);
            TextView start_textview = (TextView) getViewFromHolder(convertView,
                    R.id.start_textview);
            final TextView end_textview = (TextView) getViewFromHolder(convertView,
                    R.id.end_textview);
            final TextView desc_textview = (TextView) getViewFromHolder(convertView,
                    R.id.desc_textview);
            final ImageView receive_button = (ImageView) getViewFromHolder(convertView,
                    R.id.orderstate_pic);
            TextView price_tv = (TextView) getViewFromHolder(convertView,
                    R.id.price_tv);
            TextView tet_state = (TextView) getViewFromHolder(convertView,
                    R.id.tet_state);
            final OrderBean bean = (OrderBean) mlist.get(position);
            // Any status other than 1 is styled as already taken, with a red flag, the tips button
            // and robbed_color text.
            if (1 == bean.orderStatus) {//1 为等待抢单
                receive_button.setImageResource(R.drawable.btn_get_on);
                flag_state.setImageResource(R.drawable.icon_flag_green);
                tet_state.setText("等待抢单");
                tet_state.setTextColor(mContext.getResources().getColor(
                        R.color.wait_rob));
                ordertime_textview.setTextColor(mContext.getResources().getColor(
                        R.color.tab_bottom));
                start_textview.setTextColor(mContext.getResources().getColor(
                        R.color.tab_bottom));
                end_textview.setTextColor(mContext.getResources().getColor(
                        R.color.tab_bottom));
                desc_textview.setTextColor(mContext.getResources().getColor(
                        R.color.tab_bottom));
            } else {
                receive_button.setImageResource(R.drawable.btn_tips);
                flag_state.setImageResource(R.drawable.icon_flag_red);
                tet_state.setText("被师傅抢走了");
                tet_state.setTextColor(mContext.getResources().getColor(
                        R.color.blue_back));
                ordertime_textview.setTextColor(mContext.getResources().getColor(
                        R.color.robbed_color));
                start_textview.setTextColor(mContext.getResources().getColor(
                        R.color.robbed_color));
                end_textview.setTextColor(mContext.getResources().getColor(
                        R.color.robbed_color));
                desc_textview.setTextColor(mContext.getResources().getColor(
                        R.color.robbed_color));
            }
            price_tv.setText("￥" + bean.price);
            ordertime_textview.setText(bean.deliveryTime);
            start_textview.setText(bean.startAddress);
            end_textview.setText(bean.endAddress);
            // Same 1-based carModels lookup as the grab layout, written here into the description
            // line.
            if (Utils.validNum(bean.carModels)) {
                int carModel = Integer.parseInt(bean.carModels)-1;
                if (carModel >= 0 && carModel < MyApplication.carArr.length) {
                    desc_textview.setText(MyApplication.carArr[carModel]);
                }
            }
            /**
             * 抢单
             */
            receive_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // A grab needs status 1 and an exact string match between the saved value from
                    // DataSaveUtil.obtainData and the order's carModels; for example, both must be
                    // "3". The result comes back to the hosting Activity under request code 12001.
                    if (1 == bean.orderStatus) {
                        if (DataSaveUtil.obtainData(context, "value", "", "account").equals(bean.carModels)) {
                            ((Activity) context).startActivityForResult(
                                    new Intent(context, RobOrderActivity.class)
                                            .putExtra("orderId", bean.orderId)
                                            .putExtra("list", bean), 12001);
                        } else {
                            ToastUtil.show(context, "与所需车型不匹配哦！");
                        }
                    }
                }
            });
            // A row tap opens details only for orders no longer waiting, and passes ishave true.
            // Status 1 rows respond only to the grab button.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (1 != bean.orderStatus) {
                        Intent intent = new Intent(context,
                                OrderDetailActivity.class);
                        intent.putExtra("list", bean);
                        intent.putExtra("ishave", true);
                        context.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Sends the grab request for orderId through OrderBiz. On code 0 it toasts the server's
     * message, and other codes show nothing. The countdown started by the click handler runs no
     * matter what the reply is.
     */
    public void robRestrlt() {//点击抢单
        OrderBiz.getInstance().robOrder(context, orderId,
                new OnResultListener() {
                    @Override
                    public void onResult(int code, String msg, BaseBean bean) {
                        if (code == 0) {
                            ToastUtil.show(context, msg);
                        }
                    }
                }
        );
    }
}
