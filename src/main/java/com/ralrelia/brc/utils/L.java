/*
 * Thin wrapper over android.util.Log; String.valueOf turns a null message, such as a null
 * getMessage(), into the text "null".
 */
package com.ralrelia.brc.utils;

import android.util.Log;

/**
 * 日志工具，默认标签 "BRC"
 */
public class L {
	private static final String TAG = "BRC";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
