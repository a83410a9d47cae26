package org.cyvaza.libi6net_phone.tools;

import android.util.Log;

/**
 * Library log: each line goes to android.util.Log, and into the debug file while LoggerDebug
 * runs. t is the trace level, logged as verbose.
 */
public class I6_log {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
		LoggerDebug.write("D", tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
		LoggerDebug.write("E", tag, msg);
	}

	public static void t(String tag, String msg) {
		Log.v(tag, msg);
		LoggerDebug.write("T", tag, msg);
	}
}
