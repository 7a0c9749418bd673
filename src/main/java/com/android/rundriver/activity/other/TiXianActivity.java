/*
 * Lets the user pick one of their bank cards and submit an amount to the DRAWCONTROLLER endpoint.
 * On every resume it refetches the card list into two parallel lists and the account figure from
 * GETUSERACCOUNT, then applies any values passed in the launching intent. Tapping the card row
 * opens a bottom popup of card labels, and picking one stores that card's bank number and shows
 * its label. The next button checks the typed amount against the fetched account figure and the
 * 100 to 5000 range before submitting. A successful submit opens TiXianXiangqingActivity with the
 * amount and the card label.
 */
package com.android.rundriver.activity.other;

import com.android.rundriver.urls.Urls;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.rundriver.activity.BaseAcitivty;
import com.android.rundriver.adapter.TixianPopwindowAdapter;
import com.android.rundriver.httputils.HttpRequestUtilTlc;
import com.android.rundriver.httputils.RequestParamtlc;
import com.android.rundriver.model.CardBean;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriver.utils.Utils;
import com.android.rundriverss.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TiXianActivity extends BaseAcitivty implements View.OnClickListener {
	private Button nextButton;
	private ImageView back;
	private EditText money;
	private TextView card;
	private RelativeLayout card_rl;
	private TextView tixianguizhe;
	/**
	 * Display labels shown in the popup, one per card, matched to cardBeans_list by index because
	 * getCards appends to both in the same loop pass.
	 */
	private List<String> cardString_list=new ArrayList<String>();
	private List<CardBean> cardBeans_list=new ArrayList<CardBean>();


	/**
	 * username and banknum are set when a card is picked in the popup, and banknum can also come
	 * from a flag 2 intent; banknum is the value submitTixian sends.
	 */
	private String username=" ";
	private String banknum=" ";
	/**
	 * Account figure kept as a string. It stays empty until queryYuer succeeds or a flag 1 intent
	 * supplies it, and while it is empty the next button does nothing.
	 */
	private String account="";
	private String cardstring="";
	private int mflag=0;

	private ImageView choose;
	private ImageView close;

	@Override
	public int getContentView() {
		return R.layout.tixianactivity;
	}

	@Override
	protected void initViews() {
		nextButton=(Button) getView(R.id.next_bt_tixian);
		back=(ImageView)getView(R.id.back_bt_tixian);
		card=(TextView)getView(R.id.card_tv_tixianactivity);
		card_rl=(RelativeLayout)getView(R.id.card_rl_tixianactivity);
		money=(EditText)getView(R.id.money_et_tixianactivity);
		tixianguizhe=(TextView)getView(R.id.guize_tv_tixian);
	}

	@Override
	protected void initListener() {
		nextButton.setOnClickListener(this);
		card_rl.setOnClickListener(this);
		back.setOnClickListener(this);
		tixianguizhe.setOnClickListener(this);
	}
	@Override
	protected void initData() {
	}
@Override
	protected void onResume() {
		super.onResume();
		// Both lists are cleared before getCards refills them, because getCards only appends;
		// without this each resume would list every card again in the popup.
		cardString_list.clear();
		cardBeans_list.clear();
		getCards();

		// Both requests run asynchronously, so the intent values below are applied before either
		// response arrives, and a later queryYuer response replaces any account taken from the
		// intent.
		queryYuer();

		Intent	i=getIntent();
		mflag=i.getIntExtra("flag", 0);
		// Flag 1 supplies an account figure shown as the amount hint; flag 2 supplies a card label
		// and bank number, and the label is shown only when it is non-empty.
		if(mflag==1){
			account=i.getStringExtra("account");
			if(account!=null){
				money.setHint("当前余额"+account+"元");
			}
		}else if(mflag==2){
			cardstring=i.getStringExtra("card");
			banknum=i.getStringExtra("banknum");
			if(cardstring!=null&&!cardstring.equals("")){
				card.setText(cardstring);
				card.setHint("");
			}
		}
	}




	/**
	 * Fetches the account figure for the stored user id and keeps detail.account from the
	 * response; a parse error or a failed request leaves account as it was.
	 */
	private void queryYuer() {
		HttpRequestUtilTlc httppost =new HttpRequestUtilTlc(TiXianActivity.this);
		httppost.post(Urls.GETUSERACCOUNT, new RequestParamtlc().getUserAccount(
				DataSaveUtil.obtainData(TiXianActivity.this, "userid", null, "account")).toString(),
				new HttpRequestUtilTlc.OnRequestListener() {
					public void onSuccess(int arg0,String value) {
						System.out.println("yuerchengong");
						System.out.println(value);
						try {
							JSONObject jsonObject=new JSONObject(value);
							JSONObject jsonObject2=jsonObject.getJSONObject("detail");
							account=jsonObject2.getString("account");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					public void onFailure(int arg0,String value,Throwable throwable) {
					}

				});
	}
	/**
	 * Fetches the user's cards. Each entry becomes a CardBean plus a label made of the bank name
	 * and the last four digits of banknum, e.g. bank "B" with banknum "123456789" gives "B
	 * (6789)", and a number shorter than four characters gives "B ()".
	 */
	private void getCards() {
		HttpRequestUtilTlc httppost =new HttpRequestUtilTlc(TiXianActivity.this);
		httppost.post(Urls.QUERYBANKLIST, new RequestParamtlc().queryBankList(
				DataSaveUtil.obtainData(TiXianActivity.this, "userid", null, "account")).toString(),
				new HttpRequestUtilTlc.OnRequestListener() {
					public void onSuccess(int arg0,String value) {
						try {
							JSONObject	jsonObject=new JSONObject(value);
							JSONArray jsonArray=jsonObject.getJSONArray("detail");
							for(int i=0;i<jsonArray.length();i++){
								JSONObject jj=jsonArray.getJSONObject(i);
								CardBean cardBean=new CardBean();
								cardBean.setId(jj.getInt("id"));
								cardBean.setBank(jj.getString("bank"));
								cardBean.setBankcity(jj.getString("bankcity"));
								cardBean.setBankname(jj.getString("bankname"));
								cardBean.setBanknum(jj.getString("banknum"));
								String bank=jj.getString("bank");
								String nums=jj.getString("banknum");
								String snum="";
								if(nums.length()<4){
									snum="";
								}else {
									snum=nums.substring(nums.length()-4);
								}
								cardString_list.add(bank+" ("+snum+")");
								cardBean.setIsmaincard(jj.getString("ismaincard"));
								cardBean.setUserid(jj.getString("userid"));
								cardBeans_list.add(cardBean);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					public void onFailure(int arg0,String value,Throwable throwable) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_bt_tixian:
			finish();
			break;
		case R.id.card_rl_tixianactivity:
			// Hides the keyboard before the popup covers the screen.
			Utils.hideKeyboard(TiXianActivity.this,money);
			showPopupWindow(v);
			break;
		case R.id.next_bt_tixian:

				String price=money.getText().toString();
			String cardString=card.getText().toString();
				// Validation runs only once an amount is typed and the account figure is known;
				// otherwise the tap is ignored without any message.
				if(!price.equals("")&&!account.equals("")){

				try {
					// Example: amount "150" with account "300.5" passes this check and the 100 to
					// 5000 range, so with a card label shown it is submitted; amount "6000" with
					// account "8000" gets the range toast instead.
					if(Float.parseFloat(price)>Float.parseFloat(account)){
						Toast.makeText(this,"超出余额",Toast.LENGTH_LONG).show();

					}else{
						if(Float.parseFloat(price)>=100&&Float.parseFloat(price)<=5000) {
							if(price.equals("")||cardString.equals("")){
								Toast.makeText(this, " 请填写完整信息", Toast.LENGTH_LONG).show();
							}else{
								submitTixian(price, cardString);
							}
						}else{
							Toast.makeText(this, "提现金额要在100和5000之间", Toast.LENGTH_LONG).show();
						}
					}
				} catch (NumberFormatException e) {
					Toast.makeText(this, "请输入提现金额", Toast.LENGTH_LONG).show();
				}
				}

			break;
			case R.id.guize_tv_tixian:
				Intent i = new Intent(this, ShiYongGuiZeActivity.class);
				i.putExtra("flag", 1);
				this.startActivity(i);
				break;
		default:
			break;
		}
	}

	/**
	 * Posts the user id, the selected banknum and the amount. Only result "0" moves on to the
	 * detail screen, passing the amount and the displayed card label; any other result is ignored
	 * without a message.
	 */
	private void submitTixian(final String price,final String cardsString) {
	 HttpRequestUtilTlc httpRequestUtil=new HttpRequestUtilTlc(TiXianActivity.this);
	 httpRequestUtil.post(Urls.DRAWCONTROLLER, new RequestParamtlc().drawController(
			DataSaveUtil.obtainData(TiXianActivity.this, "userid", null, "account"),banknum,price).toString(),
			 new HttpRequestUtilTlc.OnRequestListener() {
		 public void onSuccess(int arg0,String value) {
			 try {
				 JSONObject jsonObject=new JSONObject(value);
				 String result=jsonObject.getString("result");
				 if(result.equals("0")){
					 Toast.makeText(TiXianActivity.this,"提现申请提交成功",Toast.LENGTH_LONG).show();
					 Intent intent=new Intent(TiXianActivity.this,TiXianXiangqingActivity.class);
					 intent.putExtra("money",price);
					 intent.putExtra("card", cardsString);
					 startActivity(intent);
				 }
			 } catch (JSONException e) {
				 e.printStackTrace();
			 }
		 }
		 public void onFailure(int arg0,String value,Throwable throwable) {
			 Toast.makeText(TiXianActivity.this,"提现失败",Toast.LENGTH_LONG).show();
		 }
	});
	}

	/**
	 * Builds a full-screen focusable popup over the card labels and dims the activity to half
	 * opacity while it is open; the close, choose and new-card buttons each dismiss it and restore
	 * full opacity.
	 */
	private void showPopupWindow(View view) {
        //1.得到contentview 
		View contentView = LayoutInflater.from(this).inflate( 
                R.layout.tixian_popwindow, null); 
       final PopupWindow popWindow = new PopupWindow(contentView,  
                LinearLayout.LayoutParams.MATCH_PARENT,  
                LinearLayout.LayoutParams.MATCH_PARENT, true);  
        //2.得到contentview的控件，设置他们的点击事件 
        ListView  lView=(ListView)contentView.findViewById(R.id.lv_tixian_popwindow);
        TextView xinka=(TextView)contentView.findViewById(R.id.xinka_tv_tixianpopwindow);
         choose=(ImageView)contentView.findViewById(R.id.choose_tixian_popwindow);
         close=(ImageView)contentView.findViewById(R.id.close_tixian_popwindow);
         // The adapter gets cardString_list itself, so the popup shows whatever getCards has added
         // by the time it opens.
         TixianPopwindowAdapter tixianPopwindowAdapter=new TixianPopwindowAdapter(this,cardString_list);
	     lView.setAdapter(tixianPopwindowAdapter);
	  
	    close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss(); 
				// Closing clears any chosen card label and restores the prompt hint.
				card.setText("");
				card.setHint("请选择银行卡");
				//设置屏幕透明度
				WindowManager.LayoutParams lp = getWindow()  
							  .getAttributes();  
							lp.alpha = 1f;  
							getWindow().setAttributes(lp);  
			}
		});
		choose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			
				popWindow.dismiss(); 
				//设置屏幕透明度
				WindowManager.LayoutParams lp = getWindow()  
							  .getAttributes();  
							lp.alpha = 1f;  
							getWindow().setAttributes(lp);  
			}
		});
	    xinka.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
		
				popWindow.dismiss(); 
				// Opens MyCardsActivity with flag 2; when this activity resumes, the card lists
				// are fetched again.
				Intent i=new Intent(TiXianActivity.this,MyCardsActivity.class);
				i.putExtra("flag",2);
				startActivity(i);
				//设置屏幕透明度
				WindowManager.LayoutParams lp = getWindow()  
							  .getAttributes();  
							lp.alpha = 1f;  
							getWindow().setAttributes(lp);  
			}
		});
	    lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				System.out.println(".......选择"+arg2);
				// The clicked position indexes both parallel lists. Selecting a card does not
				// dismiss the popup, so choose or close is still needed.
				username=cardBeans_list.get(arg2).getBankname();
				banknum=cardBeans_list.get(arg2).getBanknum();
				card.setText(cardString_list.get(arg2));



			}
		});
	    //设置屏幕透明度
	    WindowManager.LayoutParams lp = getWindow()  
				  .getAttributes();  
				lp.alpha = 0.5f;  
				getWindow().setAttributes(lp);  
	    //3.显示

        popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		
	}

}
