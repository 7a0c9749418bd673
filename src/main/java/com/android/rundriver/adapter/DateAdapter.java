/*
 * Fills a calendar grid in which the cells are the trailing days of the previous month followed by
 * the ri days of month yue. A cell matching an entry in datelist, by two-digit month and day
 * strings, is drawn as "已签" on yellow. Each cell is one-seventh of the screen width tall.
 */
package com.android.rundriver.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.rundriver.activity.userinfo.QiandaoActivity2;
import com.android.rundriver.model.Date2;
import com.android.rundriver.utils.DataUtils;
import com.android.rundriverss.R;

import java.util.List;

public class DateAdapter extends BaseAdapter {

	/**
	 * Day labels in grid order; matching pads one-digit labels with a zero and writes them back,
	 * so later draws of that cell show the two-digit form.
	 */
	public String[] date;
	public Context context;
	/**
	 * Number of current-month cells at the end of date.
	 */
	public int ri;
	/**
	 * Current month, 1 to 12.
	 */
	public int yue;
	public QiandaoActivity2 activity;
	public List<Date2> datelist;
	/**
	 * Scratch values overwritten for each datelist entry.
	 */
	public String mounth;
	public String datejuti;

	public DateAdapter(QiandaoActivity2 activity, String[] date, Context context, int ri, int yue,List<Date2> datelist) {
		this.date = date;
		this.context = context;
		this.ri = ri;
		this.yue = yue;
		this.activity=activity;
		this.datelist=datelist;
	}

	public int getCount() {
		return date.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
			holder.date = (TextView) convertView.findViewById(R.id.item_date);
			holder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			holder.item_image = (TextView) convertView.findViewById(R.id.item_image);
			holder.dateColors = holder.date.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every bind resets the text, background and color first, so a recycled cell does not keep
		// a signed look.
		holder.date.setText(date[position]);
		// A recycled cell drops the signed styling of the day it showed before.
		convertView.setBackgroundColor(Color.TRANSPARENT);
		holder.date.setTextColor(holder.dateColors);

		// For example, yue 1 gives thisMonth "01" and lastMonth "12"; with 35 cells and ri 31,
		// firstOfMonth is 4, so positions 0 to 3 are compared with December entries.
		if (datelist !=null && datelist.size()>0) {
			// The last ri cells are this month's days, the ones before them last month's.
			String thisMonth = String.format("%02d", yue);
			String lastMonth = String.format("%02d", yue == 1 ? 12 : yue - 1);
			int firstOfMonth = date.length - ri;
			for(int i=0; i<datelist.size(); i++){
				mounth = datelist.get(i).getMonth();
				datejuti = datelist.get(i).getDate();
				//上个月，天数为上个月的
				if(lastMonth.equals(mounth) && position < firstOfMonth){
					if(date[position].length()==1){
						date[position]= "0"+date[position];
					}
					if (datejuti.equals(date[position])) {				//如果list集合里面的数等个GridView里面的各个项相等e.g...1号，则给这个项显示已签提示
						convertView.setBackgroundColor(context.getResources().getColor(R.color.yellow_1));
						holder.date.setText("已签");
						holder.date.setTextColor(Color.WHITE);
					}
				}else if(thisMonth.equals(mounth) && position >= firstOfMonth){  //本月，天数为本月的
					if(date[position].length()==1){
						date[position]= "0"+date[position];
					}
					if (datejuti.equals(date[position])) {				//如果list集合里面的数等个GridView里面的各个项相等e.g.1号，则给这个项显示已签
						convertView.setBackgroundColor(context.getResources().getColor(R.color.yellow_1));
						holder.date.setText("已签");
						holder.date.setTextColor(Color.WHITE);
					}
				}}
		}
		// The width wraps its content and the height equals the screen width divided by 7, which
		// makes cells roughly square in a seven-column grid.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, DataUtils.getScreenWidth(activity)/7));
		return convertView;
	}

	public final class ViewHolder {
		public TextView date;
		public RelativeLayout item_layout;
		public TextView item_image;
		/**
		 * Text colors saved when the cell is inflated, so a reset can restore them after the white
		 * "已签" styling.
		 */
		public ColorStateList dateColors;
	}
}
