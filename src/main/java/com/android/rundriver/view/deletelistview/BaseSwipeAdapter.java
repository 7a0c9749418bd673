/*
 * Gives each newly generated row's SwipeLayout one shared listener. That listener records the
 * single open row in openedLayout and closes the previous row when another one opens. Recycled
 * rows are closed without animation before fillValues runs, so a row never shows the open state
 * left from earlier data.
 */
package com.android.rundriver.view.deletelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 含 SwipeLayout 行的列表适配器：新建行用 generateView，每次显示用 fillValues 填数据。
 * 同一时间只保留一行打开，复用的行先收回。
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	private SwipeLayout openedLayout;

	private final SwipeLayout.SwipeListener singleOpenListener = new SimpleSwipeListener() {
		@Override
		public void onOpen(SwipeLayout layout) {
			if (openedLayout != null && openedLayout != layout) {
				// The old row's onClose comes after its animation, when openedLayout already
				// points at the new row, so the new row stays recorded.
				openedLayout.close();
			}
			openedLayout = layout;
		}

		@Override
		public void onClose(SwipeLayout layout) {
			if (openedLayout == layout) {
				openedLayout = null;
			}
		}
	};

	/**
	 * @return 行布局中 SwipeLayout 的 id
	 */
	public abstract int getSwipeLayoutResourceId(int position);

	/**
	 * 新建一行（只在没有可复用的行时调用），在这里设置监听
	 */
	public abstract View generateView(int position, ViewGroup parent);

	/**
	 * 把 position 的数据填进行 convertView
	 */
	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
			SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
			if (swipeLayout != null) {
				// The listener is added only when the row is created; a recycled view already has
				// it, and adding it again would register it twice.
				swipeLayout.addSwipeListener(singleOpenListener);
			}
		} else {
			SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
			if (swipeLayout != null) {
				swipeLayout.close(false);
			}
		}
		fillValues(position, v);
		return v;
	}
}
