/*
 * Writes SDK messages to the Android log under one tag, at debug, warning or error level. The
 * error level also logs the stack trace.
 */
package com.weldano.tad.sdk;

import android.util.Log;

/**
 * SDK 로그
 */
public final class AdLog {

	private static final String TAG = "TAD";

	private AdLog() {
	}

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void warn(String message) {
		Log.w(TAG, message);
	}

	public static void error(String message, Throwable e) {
		Log.e(TAG, message, e);
	}
}
