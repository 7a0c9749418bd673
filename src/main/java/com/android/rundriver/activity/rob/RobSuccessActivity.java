/*
 * Shows the details of one order, fetched by the id passed in the "orderid" intent extra. initData
 * sets the title and starts the query in getOrderBean. The query's callback fills the text views
 * that initViews looked up, so those lookups have to be done before the result arrives. The back
 * icon closes the screen.
 */
package com.android.rundriver.activity.rob;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.listener.OnResultListlietener;
import com.android.devlib.model.BaseBean;
import com.android.rundriver.activity.BaseAcitivty;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.httputils.OrderBiz;
import com.android.rundriver.model.OrderBean;
import com.android.rundriverss.R;

import java.util.ArrayList;

/**
 * 抢单成功订单详情
 *
 */
public class RobSuccessActivity extends BaseAcitivty {
	private ImageView onback ;
	private TextView title;
	private TextView  goodtype,delivertime,startaddress
	,endstart,cartype,goodprice,remark ;
	private OrderBean  orderBean;
	@Override
	public int getContentView() {
		return R.layout.orderdetailactivity;
	}

	@Override
	protected void initViews() {
		onback = (ImageView) getView(R.id.onback); 
 		title = (TextView) getView(R.id.title);
 		goodtype = (TextView) getView(R.id.goodtype); // 物品类型
 		delivertime = (TextView) getView(R.id.delivertime); // 发货时间
 		startaddress = (TextView) getView(R.id.startaddress);// 开始位置
 		endstart = (TextView) getView(R.id.endstart);// 结束位置
 		cartype = (TextView) getView(R.id.cartype);// 车辆类型
 		goodprice = (TextView) getView(R.id.goodprice);// 意向价格
 		remark = (TextView) getView(R.id.remark);// 备注信息
	}

	@Override
	protected void initListener() {
		onback.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		title.setText("订单详情");
		getOrderBean(getIntent().getStringExtra("orderid"));
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.onback:
			finish();
			break;
		default:
			break;
		}
		
	}

	public void getOrderBean(String orderid){
		OrderBiz.getInstance().queryRobOrder(RobSuccessActivity.this, orderid, new OnResultListlietener() {
			
			@Override
			public void onResult(int status, String text, ArrayList<BaseBean> list) {
				// Any nonzero status, null list or empty list returns without touching the views,
				// so they keep their layout text; otherwise only the first element is shown.
				if(status!=0||list==null||list.isEmpty()){
					return;
				}
				orderBean =(OrderBean) list.get(0);
				//设置物流类型
 				int orderType = orderBean.carLength-1;
	 				
	 			// carLength is a 1-based index into MyApplication.orderTypes: carLength 1 reads
	 			// index 0, while 0, a negative value or anything past the array's end blanks the
	 			// field instead of throwing.
	 			if( orderType >=0 &&orderType<MyApplication.orderTypes.length ){
	 				goodtype.setText(MyApplication.orderTypes[orderType] );
	 			}else{
	 				goodtype.setText("");
	 			}
	 			delivertime .setText(orderBean.deliveryTime );//发货时间
	 			startaddress .setText(orderBean.startAddress );// 开始位置
	 			endstart .setText(orderBean.endAddress );// 结束位置
	 			goodprice .setText(orderBean.price );// 意向价格
	 			remark .setText(orderBean.remark );// 备注信息	
	 			// Only the codes "1" to "6" have labels. An empty code or any other value leaves
	 			// cartype as the layout set it, for example "7" shows nothing new.
	 			if(!TextUtils.isEmpty(orderBean.carModels)){
	 				if(orderBean.carModels.equals("1")){
	 					cartype.setText("小面包车(车长<=2.5米,载重<=1吨)");
	 				}else if(orderBean.carModels.equals("2")){
	 					cartype.setText("中面包车(车长<=3.5米,载重<=1.5吨)" );
	 				}else if(orderBean.carModels.equals("3")){
	 					cartype.setText("微型货车(车长<=3.5米,载重<=2吨)" );
	 				}else if(orderBean.carModels.equals("4")){
	 					cartype.setText("轻型货车(车长<=6米,载重<=5吨)" );
	 				}else if(orderBean.carModels.equals("5")){
	 					cartype.setText("中型货车(车长<=10米,载重<=10吨)" );
	 				}else if(orderBean.carModels.equals("6")){
	 					cartype.setText("大型货车(车长<=12米,载重<=16吨)" );
	 				}
	 			}
				
				
			}
		});
	}
}
