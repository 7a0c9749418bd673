/*
 * onCreateView inflates the layout from getContentView without attaching it, then passes the view
 * to initView before returning it, so subclasses look up their views there. Also adds a loading
 * dialog that is created lazily and two mode strings for pull-to-refresh lists.
 */
package com.android.rundriver.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.rundriver.view.CustomProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * App fragments: inflate getContentView() and hand the view to initView.
 */
public abstract class BaseFragment extends com.android.devlib.base.BaseFragment {
	/** Mode strings a pull-to-refresh list reports for pulling down and pulling up. */
	protected static final String PULL_TO_REFRESH = PullToRefreshBase.Mode.PULL_FROM_START
			.toString();
	/**
	 * Compared against a Mode's toString, so both sides must come from the same enum names.
	 */
	protected static final String PULL_TO_LOADMORE = PullToRefreshBase.Mode.PULL_FROM_END
			.toString();
	/**
	 * Created on the first start and dropped on stop, so a start after a stop builds a new dialog
	 * for the current activity.
	 */
	private CustomProgressDialog progressDialog = null;

	public abstract int getContentView();

	public abstract void initView(View view);

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// false because the container adds the returned view itself; attaching here would add it
		// twice.
		View view = inflater.inflate(getContentView(), container, false);
		initView(view);
		return view;
	}

	protected void startProgressDialog() {
		// Repeated starts reuse the existing dialog instead of stacking new ones.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	protected void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so the next start creates a new dialog; a stop without a start does nothing.
			progressDialog = null;
		}
	}
}
