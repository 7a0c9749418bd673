/*
 * Shows the amount and card label that TiXianActivity passes after a successful submit. The
 * confirm button opens MyYuerActivity and finishes this screen, while back only finishes it.
 */
package com.android.rundriver.activity.other;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.rundriver.activity.BaseAcitivty;
import com.android.rundriverss.R;

public class TiXianXiangqingActivity extends BaseAcitivty implements View.OnClickListener {
      private Button quedingButton;
      private  ImageView back;
    private TextView card;
      private TextView money;



    @Override
    public int getContentView() {
        return R.layout.tixianxiangqingactivity;
    }

    @Override
    protected void initViews() {
           quedingButton=(Button)getView(R.id.queding_bt_tixianxiangqing);
           back=(ImageView)getView(R.id.back_bt_tixianxiangqing);
        card=(TextView)getView(R.id.card_tixianxiangqing);
        money=(TextView)getView(R.id.money_tixianxiangqing);
    }

    @Override
    protected void initListener() {
        back.setOnClickListener(this);
        quedingButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both extras come from the intent built in submitTixian: money is the typed amount string
        // and card is the label displayed there.
        Intent intent=getIntent();
        String cards=intent.getStringExtra("card");
        card.setText(cards);
        String mon=intent.getStringExtra("money");
        money.setText(mon);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.back_bt_tixianxiangqing:
                finish();
                break;
            case R.id.queding_bt_tixianxiangqing:
                Intent i=new Intent(TiXianXiangqingActivity.this,MyYuerActivity.class);
                startActivity(i);
                // Finishing after the start means pressing back from MyYuerActivity does not
                // return to this screen.
                finish();
                break;
        }
    }
}
