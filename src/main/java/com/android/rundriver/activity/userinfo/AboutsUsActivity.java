/*
 * Shows an about or agreement screen. The title comes from the "title" extra, with a fixed default
 * used otherwise. The name view gets a fixed description only when the "isguanyu" extra is false
 * or absent.
 */
package com.android.rundriver.activity.userinfo;

import android.widget.TextView;

import com.android.devlib.util.JsonUtils;
import com.android.rundriver.activity.BaseAcitivty;
import com.android.rundriverss.R;

public class AboutsUsActivity extends BaseAcitivty {
	private TextView name;
	
	@Override
	public int getContentView() {
		return R.layout.aboutus_layout;
	}

	@Override
	protected void initViews() {
		name=(TextView) getView(R.id.name);
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void initData() {
		String title=getIntent().getStringExtra("title");
		// A true result from checkStringIsNull keeps the passed title; a missing or rejected one
		// falls back to the agreement title.
		if(JsonUtils.checkStringIsNull(title)){
			mTitle=title;
		}else{
			mTitle="用户协议";
		}
		
		boolean isabout=getIntent().getBooleanExtra("isguanyu", false);
		// When "isguanyu" is true, name keeps whatever text the layout gives it.
		if(!isabout){
			name.setText("货易帮是基于国内先进移动互联网技术开发的手机软件，致力于为中国同城公路运输业提供透明、高效、准确的信息共享及配货服务。货易帮由示例运输集团倾情打造，总部位于国家软件和信息服务业示范基地—中国（南京）软件谷内。货易帮实现了“语音发货”、“一键找车”、“货物实时监控”、“空返推荐”等功能，货主通过软件可以随时随地的发布货物信息，车主能够迅速免费寻找到最经济的货源。极大的降低了货车的空置率，减少了货主的运输成本，提高了司机的收入。彻底颠覆了物流行业的传统模式，重新定义了“互联网+”时代的物流新含义。货易帮也承担了构建“信任机制”的社会责任，货主和司机通过货易帮提供的“实名认证”、“评价系统”、“黑名单系统”、“呼叫熟车”等功能逐步形成“诚信经营、互利共赢”的局面。促进行业更为健康、稳定的发展");
		}
		
		
	}

}
