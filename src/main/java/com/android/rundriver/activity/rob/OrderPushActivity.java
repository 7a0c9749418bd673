/*
 * Shows a pushed order that the driver can grab, either from an OrderBean in the intent or by
 * fetching it by id with queryRobOrder. A static Handler lets other code swap in a new order id
 * and refetch. Tapping the grab button sends robOrder and starts a countdown on the round progress
 * bar that closes the screen after about 29 seconds. Whichever comes first, the countdown or the
 * grab result, ends the screen. On success a sound plays and then the order list opens.
 */
package com.android.rundriver.activity.rob;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.listener.OnResultListener;
import com.android.devlib.listener.OnResultListlietener;
import com.android.devlib.model.BaseBean;
import com.android.devlib.util.Utils;
import com.android.rundriver.activity.BaseAcitivty;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.httputils.OrderBiz;
import com.android.rundriver.model.OrderBean;
import com.android.rundriver.utils.ToastUtil;
import com.android.rundriver.view.RoundProgressBar;
import com.android.rundriverss.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 订单推送详情
 */
public class OrderPushActivity extends BaseAcitivty {
	/**
	 * Created in initViews, so it is null until this activity is first shown. A message with what
	 * 0 reads an optional "orderId" from its bundle and calls getOrderList. Other what values are
	 * ignored.
	 */
	public static Handler handler;
	/**
	 * Set true in initViews and back to false in both onStop and onDestroy, so it also clears when
	 * the screen only leaves the foreground.
	 */
	public static boolean isLaunching = false;
	private ImageView closed;
	private ImageView rob_order;
	private RoundProgressBar roundProgressBar;
	/**
	 * Counts the countdown seconds. It is never reset because the grab button is hidden after the
	 * first tap.
	 */
	private int progress = 0;
	private TextView goodtype;
	private TextView startaddress;
	private TextView endstart;
	private TextView cartype;
	private TextView goodprice;
	private TextView remark;
	private OrderBean orderBean;
	private TextView delivertime;
	private LinearLayout goodtype_ll;
	/**
	 * Goods-type labels indexed by carLength - 1, with 15 entries.
	 */
	private String[] adapterData = {"设备", "矿产", "建材", "食品", "蔬菜",
			"生鲜", "药品", "化工", "木材", "家畜", "纺织品",
			"日用品", "电子电器", "农副产品", "其他类型"};
	
	@Override
	public int getContentView() {
		return R.layout.ordersource_rob;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isLaunching = false;
	}
	@Override
	protected void onStop() {
		super.onStop();
		isLaunching = false;
	}
	@Override
	protected void initViews() {
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Bundle bundle = msg.getData();
					if(bundle!=null){
						orderId=bundle.getString("orderId");
					}
					getOrderList();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		isLaunching = true;
		closed=(ImageView)getView(R.id.closed);
		rob_order = (ImageView)getView(R.id.rob_order);
		goodtype = (TextView)getView(R.id.goodtype); 
		// This view and goodtype_ll below start hidden, so the goods-type text set later is not
		// visible unless their visibility changes.
		goodtype.setVisibility(View.GONE);
		startaddress = (TextView)getView(R.id.startaddress);
		endstart = (TextView)getView(R.id.endstart);
		cartype = (TextView)getView(R.id.cartype);
		goodprice = (TextView)getView(R.id.goodprice);
		remark = (TextView)getView(R.id.remark);
		roundProgressBar = (RoundProgressBar)getView(R.id.roundProgressBar);
		delivertime = (TextView)getView(R.id.delivertime);
		goodtype_ll = (LinearLayout)getView(R.id.goodtype_ll);
		goodtype_ll.setVisibility(View.GONE);
	}

	@Override
	protected void initListener() {
		closed.setOnClickListener(this);
		rob_order.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		roundProgressBar.setTextSize(60);
		// The id arrives under "orderid" and the bean under "orderBean". The id is what robRestrlt
		// and getOrderList send.
		orderId = this.getIntent().getStringExtra("orderid");
		orderBean = (OrderBean)getIntent().getSerializableExtra("orderBean");
		// Started with the id alone (from the order list), the order is fetched and shown.
		if (orderBean == null) {
			getOrderList();
			return;
		}
		
		// carModels is a 1-based numeric string; empty or the literal "null" shows the default
		// label, and a non-numeric or out-of-range value leaves the view unchanged.
		if(!TextUtils.isEmpty(orderBean.carModels)&&!"null".equals(orderBean.carModels)){
			if(Utils.validNum(orderBean.carModels)){
				int carModel=Integer.parseInt(orderBean.carModels);
				int index = carModel - 1;
				if(index>=0&&index<MyApplication.carArr.length){
					cartype.setText(MyApplication.carArr[index]);
				}
			}
		}else{
			cartype.setText("示例物流班车");
		}
		// A carLength of 0 means no goods type, and the text is left unset. For example, 3 gives
		// adapterData[2] followed by the weight, volume and piece count.
		if(orderBean.carLength != 0){
			// goods type followed by weight, volume and number of pieces
			int goodModel=orderBean.carLength-1;
			if(goodModel < adapterData.length){
				goodtype.setText(adapterData[goodModel] + "(" +
						orderBean.perWeight + "kg|" + orderBean.perVolume + "m³|" + orderBean.boxNumber + "件)");
			}
		}
		startaddress.setText(orderBean.startAddress);
		endstart.setText(orderBean.endAddress);
		goodprice.setText(orderBean.price);
		delivertime.setText(orderBean.deliveryTime);
		// A literal "null" remark is treated like an empty one and shows the placeholder text.
		if(!TextUtils.isEmpty(orderBean.remark)&&!"null".equals(orderBean.remark)){
			remark.setText(orderBean.remark);
		}else{
			remark.setText("暂无备注");
		}
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rob_order:
			// Hides both buttons and shows the progress bar before sending the grab request, so
			// the grab cannot be tapped twice.
			roundProgressBar.setVisibility(View.VISIBLE);
			rob_order.setVisibility(View.GONE);
			closed.setVisibility(View.GONE);
			robRestrlt();
			 new Thread(new Runnable()   
		        {  
		              
		         public void run()  
		         {  
		             // Each pass adds 1 and then sleeps one second. When progress reaches 30,
		             // after 29 sleeps, finish() is called. One more pass takes it to 31 and the
		             // loop ends.
		             while(progress<=30)  
		             {  
		            	 progress++;
		                 if(progress==30){
		                	 OrderPushActivity.this.finish();
		                 }
		                 roundProgressBar.setProgress(progress);  
		                 try  
		                 {  
		                     Thread.sleep(1000);  
		                 } catch (InterruptedException e)  
		                 {  
		                     e.printStackTrace();  
		                 }  
		             }  
		         }  
		        }).start();  
			
			break;
		case R.id.closed:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Starts as "" and is overwritten by the intent extra and by handler messages. Both network
	 * requests read it.
	 */
	private String orderId="";

	/**
	 * Sends the grab request for orderId. Result code 0 counts as success. Either way the screen
	 * finishes and a sound plays. Success uses flag 1 so that the order list opens when playback
	 * ends. Failure also shows a toast.
	 */
	public void robRestrlt(){
		OrderBiz.getInstance().robOrder(this, orderId, new OnResultListener() {
			
			@Override
			public void onResult(int resultCode, String msg,BaseBean bean) {
				if(resultCode == 0){
					finish();
					playVoice(OrderPushActivity.this,R.raw.robsuccess, 1);
				}else{
					finish();
					ToastUtil.show(OrderPushActivity.this, "没有抢到,下次下手要快哦!");
					playVoice(OrderPushActivity.this,R.raw.robfail, 2);
				}
				
			}
		});
	}
	
	/**
	 * Queries the order for the current orderId and refills the same views as initData from the
	 * first result.
	 */
	public void getOrderList(){
		OrderBiz.getInstance().queryRobOrder(this, orderId, new OnResultListlietener() {
			@Override
			public void onResult(int resultCode, String msg,ArrayList<BaseBean> list) {
				// Only the first returned order is shown; the fields are refreshed the same way as
				// in initData. A failed query or an empty list leaves them as they are.
				if(resultCode!=0||list==null||list.isEmpty()){
					return;
				}
				orderBean = (OrderBean)list.get(0);
				if(!TextUtils.isEmpty(orderBean.carModels)&&!"null".equals(orderBean.carModels)){
					if(Utils.validNum(orderBean.carModels)){
						int carModel=Integer.parseInt(orderBean.carModels);
						int index = carModel - 1;
						if(index>=0&&index<MyApplication.carArr.length){
							cartype.setText(MyApplication.carArr[index]);
						}
					}
				}else{
					cartype.setText("示例物流班车");
				}
				if(orderBean.carLength != 0){
					// goods type followed by weight, volume and number of pieces
					int goodModel=orderBean.carLength-1;
					if(goodModel < adapterData.length){
						goodtype.setText(adapterData[goodModel] + "(" +
								orderBean.perWeight + "kg|" + orderBean.perVolume + "m³|" + orderBean.boxNumber + "件)");
					}
				}
				startaddress.setText(orderBean.startAddress);
				endstart.setText(orderBean.endAddress);
				goodprice.setText(orderBean.price);
				delivertime.setText(orderBean.deliveryTime);
				if(!TextUtils.isEmpty(orderBean.remark)&&!"null".equals(orderBean.remark)){
					remark.setText(orderBean.remark);
				}else{
					remark.setText("暂无备注");
				}
			}
		});
	}

	// plays a sound; flag 1 opens the order list once playback completes
	private void playVoice(Context context, int resource, int flag)
	{
		// Exceptions from prepare() are only printed, and start() is called regardless.
		MediaPlayer mp = MediaPlayer.create(context, resource);
		try
		{
			mp.prepare();
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		mp.start();
		if(flag==1)
		{
			// The listener is attached after start(); each one releases the player.
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

				public void onCompletion(MediaPlayer mp)
				{
					mp.release();
					// FLAG_ACTIVITY_CLEAR_TOP brings an existing order list to the front, clearing
					// any activities above it. The "0" extra becomes the fragment's int argument
					// 0.
					Intent intent = new Intent(OrderPushActivity.this, NewMyOrderListActivity.class);
					intent.putExtra("type", "0");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				
			});
		}
		else
		{
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				public void onCompletion(MediaPlayer mp)
				{
					mp.release();
				}
			});
		}
	}
}
