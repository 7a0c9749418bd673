package com.android.devlib.listener;

/**
 * Result of an upload, with progress reports while it runs.
 */
public interface OnResultProgressListener extends OnResultListener {
	void onProgress(long currentSize, long totalSize);
}
