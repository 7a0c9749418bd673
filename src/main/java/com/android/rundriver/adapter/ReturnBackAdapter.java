/*
 * Backs a swipe-to-delete list of BackCarModle return-trip entries on top of BaseSwipeAdapter:
 * generateView inflates a row and fillValues binds the entry at its position. Each row compares
 * the entry's time with now. A future time shows a countdown with normal colors; otherwise the
 * action label shows with hint colors. Swiping reveals a delete menu that posts the entry's id to
 * the server, with a progress dialog covering the request. On success the row is removed from
 * backCarModleList. The action label reopens the entry in AddBackRoadActivity in edit mode for a
 * result.
 */
package com.android.rundriver.adapter;

import com.android.rundriver.urls.Urls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.rundriver.activity.back.AddBackRoadActivity;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.httputils.HttpRequestUtilTlc;
import com.android.rundriver.httputils.RequestParamtlc;
import com.android.rundriver.model.BackCarModle;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriver.view.CustomProgressDialog;
import com.android.rundriver.view.TimeTextView;
import com.android.rundriver.view.deletelistview.BaseSwipeAdapter;
import com.android.rundriver.view.deletelistview.SimpleSwipeListener;
import com.android.rundriver.view.deletelistview.SwipeLayout;
import com.android.rundriverss.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回程车列表适配器
 */
public class ReturnBackAdapter extends BaseSwipeAdapter {
    /**
     * startProgressDialog creates this on demand and stopProgressDialog sets it back to null, so
     * each request gets a fresh dialog.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Assigned directly by the caller. getCount treats null as empty, and the delete callback
     * removes from it by position.
     */
    public List<BackCarModle> backCarModleList;
    private Context mContext;
    private LayoutInflater mInflater;
    private FinalBitmap fb;
    public Handler mHandler;

    /**
     * The context must be an Activity, because the action label's click handler casts it to start
     * an activity for a result.
     */
    public ReturnBackAdapter(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        fb = FinalBitmap.create(mContext);
        this.mHandler = mHandler;
    }

    @Override
    public int getCount() {
        return backCarModleList == null ? 0 : backCarModleList.size();
    }

    /**
     * Items aren't exposed through the adapter; rows read backCarModleList directly by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The same SwipeLayout id serves every position.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // Inflating against parent without attaching it gives the row layout params from the list.
        View v = LayoutInflater.from(mContext).inflate(R.layout.returnbackadapter, parent, false);
        final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
            }
        });

        swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {
            }
        });
        return v;
    }


    @Override
    public void fillValues(final int position, View view) {
        final TextView ordertime_textview = (TextView) view.findViewById(R.id.ordertime_textview);
        TextView start_textview = (TextView) view
                .findViewById(R.id.start_textview);
        TextView end_textview = (TextView) view
                .findViewById(R.id.end_textview);
        TextView desc_textview = (TextView) view
                .findViewById(R.id.desc_textview);
        TimeTextView timetick = (TimeTextView) view
                .findViewById(R.id.timetick);
        final TextView orderstate_pic = (TextView) view.findViewById(R.id.orderstate_pic);
        if (backCarModleList != null && backCarModleList.size() > 0) {
            ordertime_textview.setText(backCarModleList.get(position).getTime());
            start_textview.setText(backCarModleList.get(position).getStratAddress());
            end_textview.setText(backCarModleList.get(position).getEndAddress());
        }
        // The time is parsed as yyyy-MM-dd HH:mm:ss in the device's default time zone. If parsing
        // fails, diff stays 0 and the row is shown as expired.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long diff=0;
        try {
            Date d1 = df.parse(backCarModleList.get(position).getTime());
            diff = d1.getTime() - new Date().getTime();
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // The millisecond difference is split by successive remainders. For example, diff
        // 90,061,000 gives 1 day, 1 hour, 1 minute and 1 second.
        long day = diff / (24 * 60 * 60 * 1000);
        long hour = (diff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
        long min = ((diff % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000) / (60 * 1000));
        long seconds = (((diff % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) % (60 * 1000) / 1000);
        // Only a strictly positive difference counts as upcoming. A time equal to now or in the
        // past hides the countdown and shows the action label.
        if (diff > 0) {
            orderstate_pic.setVisibility(View.GONE);
            timetick.setVisibility(View.VISIBLE);
            timetick.setTime(String.valueOf(day), String.valueOf(hour), String.valueOf(min), String.valueOf(seconds));
            ordertime_textview.setTextColor(mContext.getResources().getColor(R.color.tab_bottom));
            start_textview.setTextColor(mContext.getResources().getColor(R.color.tab_bottom));
            end_textview.setTextColor(mContext.getResources().getColor(R.color.tab_bottom));
            desc_textview.setTextColor(mContext.getResources().getColor(R.color.tab_bottom));
        } else {
            orderstate_pic.setVisibility(View.VISIBLE);
            timetick.setVisibility(View.GONE);
            ordertime_textview.setTextColor(mContext.getResources().getColor(R.color.hint_edittext));
            start_textview.setTextColor(mContext.getResources().getColor(R.color.hint_edittext));
            end_textview.setTextColor(mContext.getResources().getColor(R.color.hint_edittext));
            desc_textview.setTextColor(mContext.getResources().getColor(R.color.hint_edittext));

        }
        // Shows the saved value that OrderSourceAdapter2 compares with carModels, used as a
        // 1-based index into MyApplication.carArr. For example, "2" shows carArr[1]. An empty
        // value, "null", or a value below 1 leaves the description as laid out.
        if (!TextUtils.isEmpty(DataSaveUtil.obtainData(mContext, "value", "", "account")) && !"null".equals(DataSaveUtil.obtainData(mContext, "value", "", "account"))
                && Integer.valueOf(DataSaveUtil.obtainData(mContext, "value", "", "account"))-1 >= 0) {
            desc_textview.setText(MyApplication.carArr[Integer.valueOf(DataSaveUtil.obtainData(mContext, "value", "", "account"))-1]);
        }
        // The delete menu sends the delete request for the row shown now (rows are reused), then
        // closes the swipe layer at once without waiting for the reply.
        final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        view.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteReturnVehicle(backCarModleList.get(position).getId(), position);
                swipeLayout.close();
            }
        });
        // Only a label reading "重新发布" reacts. It opens AddBackRoadActivity with ismodify true and
        // the entry, under request code 1.
        orderstate_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if ("重新发布".equals(orderstate_pic.getText().toString())) {
                    ((Activity) mContext).startActivityForResult(new Intent(mContext, AddBackRoadActivity.class)
                            .putExtra("ismodify", true)
                            .putExtra("list", backCarModleList.get(position)), 1);
                }
            }
        });

    }


    /**
     * Removes the row locally only when the server returns result "0". The dialog is dismissed on
     * any reply and on failure.
     */
    public void deleteReturnVehicle(String id, final int position) {
        startProgressDialog();
        HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(mContext);
        httppost.post(Urls.DELETERETURNVEHICLE, new RequestParamtlc().deleteReturnVehicle(id).toString(),
                new HttpRequestUtilTlc.OnRequestListener() {

                    @Override
                    public void onSuccess(int statusCode, String value) {
                        try {
                            JSONObject jo = new JSONObject(value);
                            // Removal uses the position fixed when the row was bound.
                            // notifyDataSetChanged then rebinds the remaining rows.
                            if (jo.getString("result").equals("0")) {
                                backCarModleList.remove(position);
                                notifyDataSetChanged();
                            }
                            stopProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            stopProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String value, Throwable throwable) {
                        stopProgressDialog();
                    }
                });
    }

    /**
     * A dialog that already exists is shown again. Otherwise a cancelable one is built with a
     * loading message.
     */
    public void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(mContext);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("加载中...");
        }
        progressDialog.show();
    }

    /**
     * Setting the field to null lets the next startProgressDialog build a new dialog. With no
     * dialog present, this does nothing.
     */
    public void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public final class ViewHolder {

        public TextView name;
        public ImageView radiobox;
        public ImageView headurl;
        public TextView carnum;
        public TextView carmodel;
        public TextView distance;
        public RatingBar satisfiction_rb;

    }

}
