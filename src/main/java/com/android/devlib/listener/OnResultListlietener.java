package com.android.devlib.listener;

import com.android.devlib.model.BaseBean;

import java.util.ArrayList;

/**
 * Result of a request that gives a list of beans. code 0 is success.
 */
public interface OnResultListlietener {
	void onResult(int code, String msg, ArrayList<BaseBean> list);
}
