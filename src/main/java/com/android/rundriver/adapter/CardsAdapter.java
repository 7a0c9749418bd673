/*
 * Lists bank cards, with each row showing a card number and its bank name. The list is set through
 * sendData, and rows reuse their views through a ViewHolder stored as the view's tag.
 */
package com.android.rundriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.rundriver.model.CardBean;
import com.android.rundriverss.R;

import java.util.List;

public class CardsAdapter extends BaseAdapter {
	/**
	 * Stays null until sendData is called, and getCount dereferences it, so sendData must run
	 * before the adapter is drawn.
	 */
	private List<CardBean> mcardlist;
	private Context mContext;
	public CardsAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, then redraws.
	 */
	public void sendData(List<CardBean> cardlist) {
		mcardlist = cardlist;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mcardlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows look up their two TextViews once and keep them in the tag; recycled rows read
		// them back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cards_item, null);
			holder.banknum = (TextView) convertView
					.findViewById(R.id.banknum_card_item);
			holder.banktype = (TextView) convertView
					.findViewById(R.id.banktype_card_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CardBean cardBean = mcardlist.get(position);
		holder.banknum.setText(cardBean.getBanknum());
		holder.banktype.setText(cardBean.getBank());
		return convertView;
	}

	public final class ViewHolder {
		private TextView banktype;
		private TextView banknum;

	}
}
