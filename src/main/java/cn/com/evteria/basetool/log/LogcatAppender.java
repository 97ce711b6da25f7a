/*
 * Passes each level to the matching android.util.Log call under the caller's tag; error also
 * passes the throwable, so its stack trace reaches logcat.
 */
package cn.com.evteria.basetool.log;

import android.util.Log;

/**
 * 输出日志到 logcat
 */
public class LogcatAppender implements ILogAppender {

	@Override
	public void debug(String TAG, String msg) {
		Log.d(TAG, msg);
	}

	@Override
	public void info(String TAG, String msg) {
		Log.i(TAG, msg);
	}

	@Override
	public void warn(String TAG, String msg) {
		Log.w(TAG, msg);
	}

	@Override
	public void error(String TAG, String msg, Throwable e) {
		Log.e(TAG, msg, e);
	}

	/**
	 * Logcat holds nothing open.
	 */
	@Override
	public void close() {
	}
}
