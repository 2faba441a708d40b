/*
 * Thin wrappers over android.util.Log that tag every message with AE-WAP, one method per log
 * level.
 */
package com.norvolio.wapplugin.logs;

import android.util.Log;

public class AELogger {
	
	public final static String TAG = "AE-WAP";

	public static void error(String message) {
		Log.e(TAG, message);
	}
	
	public static void warning(String message) {
		Log.w(TAG, message);
	}
	
	public static void info(String message) {
		Log.i(TAG, message);
	}
	
	public static void debug(String message) {
		Log.d(TAG, message);
	}
}
