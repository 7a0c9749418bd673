/*
 * Lists the cities from the R.array.cities resource and shows the stored current city. Tapping a
 * city saves it under "cityname" in the "account" store, which BaseAcitivty and the address form
 * read later. It then reopens the main screen on its home page and closes this screen.
 */
package com.android.rundriver.activity.other;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.rundriver.NewAutoMainActivity;
import com.android.rundriver.activity.BaseAcitivty;
import com.android.rundriver.utils.DataSaveUtil;
import com.android.rundriverss.R;

/**
 * 选择城市: the chosen city is saved as "cityname" in the "account" store.
 */
public class CityActivity extends BaseAcitivty {
	private ListView city_lv;
	private TextView currentcity_tv;
	private String[] cities;

	@Override
	public int getContentView() {
		return R.layout.cityactivity;
	}

	@Override
	protected void initViews() {
		city_lv = (ListView) getView(R.id.city_lv);
		currentcity_tv = (TextView) getView(R.id.currentcity_tv);
	}

	@Override
	protected void initListener() {
		city_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same cities array the ArrayAdapter shows, so the saved name
				// is the row that was tapped.
				DataSaveUtil.saveData(CityActivity.this, "cityname", cities[position], "account");
				// The home page reads the city when it is built, so the main screen is rebuilt.
				Intent intent = new Intent(CityActivity.this, NewAutoMainActivity.class);
				// showPage in NewAutoMainActivity reads this extra, and 1 is the home page.
				intent.putExtra("type", 1);
				// With CLEAR_TOP, every screen above an existing main screen is cleared, this one
				// included.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		// BaseAcitivty writes mTitle into R.id.title after the devlib base onCreate returns.
		mTitle = "选择城市";
		cities = getResources().getStringArray(R.array.cities);
		city_lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		String cityname = DataSaveUtil.obtainData(this, "cityname", "", "account");
		// When no city has been stored yet, the default "" leaves the label with only its prefix.
		currentcity_tv.setText("当前城市：" + cityname);
	}
}
