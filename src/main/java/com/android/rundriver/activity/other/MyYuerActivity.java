/*
 * Shows the user's balance and controls withdrawal based on it. On start, initData calls
 * queryYuer, which posts the saved userid to the balance endpoint. The returned detail.account
 * string is stored in the account field, shown with a ¥ prefix, and reveals a notice when it is
 * under 100. A withdraw tap reads that field again: under 100 shows a toast, otherwise getCards
 * fetches the bound bank list. An empty list opens the card screen with flag 2; otherwise the
 * withdrawal screen opens with the balance and flag 1. Until the balance reply arrives, account is
 * null and a withdraw tap does nothing.
 */
package com.android.rundriver.activity.other;

import com.android.rundriver.urls.Urls;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.rundriver.activity.BaseAcitivty;
import com.android.rundriver.httputils.HttpRequestUtilTlc;
import com.android.rundriver.httputils.RequestParamtlc;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriverss.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyYuerActivity extends BaseAcitivty implements View.OnClickListener {

    private Button tixian;
    private ImageView back;
    private TextView tv;
    /**
     * Balance string from the last successful query, shared by the label, the withdraw check and
     * the extra sent to TiXianActivity.
     */
    private String account;
    private TextView account_tv;
    @Override
    public int getContentView() {
        return R.layout.myyueractivity;
    }

    @Override
    protected void initViews() {
        tixian = (Button) getView(R.id.tixian_bt_myyuer);
        back = (ImageView) getView(R.id.back_bt_myyuer);
        account_tv = (TextView) getView(R.id.account_tv_myyueractivity);
        tv = (TextView) getView(R.id.tv_myyueractivity);
    }

    @Override
    protected void initListener() {
        tixian.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        queryYuer();
    }

    /**
     * 进来查余额
     */
    private void queryYuer(){
        HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(this);
        // The request body is the JSON built by getUserAccount from the saved userid value, sent
        // as a string.
        httppost.post(Urls.GETUSERACCOUNT, new RequestParamtlc()
                .getUserAccount(DataSaveUtil.obtainData(this, "userid", null, "account")).toString(),
                new HttpRequestUtilTlc.OnRequestListener() {
            @Override
            public void onSuccess(int code, String value) {
                System.out.println("yuerchengong");
                System.out.println(value);
                try {
                    // Expects a reply shaped like {"detail":{"account":"85.50"}}. A missing key
                    // throws JSONException, which is only printed, so the label keeps its earlier
                    // text.
                    JSONObject jsonObject2 = new JSONObject(value).getJSONObject("detail");
                    account = jsonObject2.getString("account");
                    account_tv.setText("¥"+account);
                    if (!TextUtils.isEmpty(account)) {
                        // For example, "85.50" parses to 85.5, which is below 100, so the notice
                        // is made visible. "120" leaves the notice as the layout defines it, since
                        // nothing here hides it.
                        if (Float.parseFloat(account) < 100) {
                            tv.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request changes nothing: the label and account keep whatever they held.
            @Override
            public void onFailure(int code, String value, Throwable throwable) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.back_bt_myyuer:
                finish();
                break;
            case R.id.tixian_bt_myyuer:
                // Uses the same 100 threshold as queryYuer. A balance of 99.99 only shows the
                // toast; 100 or more goes on to the bank-card check.
                if(!TextUtils.isEmpty(account)){
                    if (Float.parseFloat(account) < 100) {
                        Toast.makeText(MyYuerActivity.this,"余额满100才能提现",Toast.LENGTH_LONG).show();
                    }else{
                        getCards(account);
                    }
                }
                break;
        }
    }

    /**
     * 提现的时候调用
     */
    private void getCards(final String accout){
        // The bank-list request also uses the saved userid. Only the length of the detail array in
        // the reply is used.
        HttpRequestUtilTlc httppost = new HttpRequestUtilTlc(this);
        httppost.post(Urls.QUERYBANKLIST, new RequestParamtlc()
                .queryBankList(DataSaveUtil.obtainData(this, "userid", null, "account")).toString(),
                new HttpRequestUtilTlc.OnRequestListener() {
            @Override
            public void onSuccess(int code, String value) {
                try {
                    JSONArray jsonArray1= new JSONObject(value).getJSONArray("detail");
                    // With no card bound, the user is sent to add one first (flag 2). Otherwise
                    // the user goes straight to withdrawal (flag 1).
                    if(jsonArray1.length() == 0){
                        Intent intent = new Intent(MyYuerActivity.this,MyCardsActivity.class);
                        intent.putExtra("flag",2);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(MyYuerActivity.this,TiXianActivity.class);
                        // The amount passed is the account field filled by queryYuer.
                        intent.putExtra("account",account);
                        intent.putExtra("flag",1);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String value, Throwable throwable) {
                Toast.makeText(MyYuerActivity.this,"失败",Toast.LENGTH_LONG).show();
            }
        });
    }
}
