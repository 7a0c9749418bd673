/*
 * Both callbacks do nothing, so subclasses such as the one in BaseSwipeAdapter override only what
 * they use.
 */
package com.android.rundriver.view.deletelistview;

/**
 * SwipeLayout.SwipeListener 的空实现，只覆盖需要的回调
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

	@Override
	public void onOpen(SwipeLayout layout) {
	}

	@Override
	public void onClose(SwipeLayout layout) {
	}
}
