package com.android.rundriver.utils;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {

	/**
	 * Hides the soft keyboard opened for view.
	 */
	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Downloads url into folder + fileName; blocks, so call it off the main thread. The file
	 * only appears once the download is complete. When handler is not null and the size is known,
	 * it gets a message (what 0) with the percentage done in arg1 as the download goes on.
	 */
	public static void downLoadFile(Context context, String url, String folder,
			String fileName, Handler handler) {
		File dir = new File(folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File target = new File(dir, fileName);
		File part = new File(dir, fileName + ".part");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(part);
			byte[] buf = new byte[4096];
			long done = 0;
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				if (handler != null && total > 0) {
					handler.obtainMessage(0, (int) (done * 100 / total), 0).sendToTarget();
				}
			}
			out.close();
			out = null;
			part.renameTo(target);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
			part.delete();
		}
	}
}
