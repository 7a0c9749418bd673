package com.android.devlib.listener;

import com.android.devlib.model.BaseBean;

/**
 * Result of a request that gives at most one bean. code 0 is success.
 */
public interface OnResultListener {
	void onResult(int code, String msg, BaseBean bean);
}
