/*
 * Keeps one shared writer for the debug log file. start opens it, closing any earlier one first.
 * write and setComment add lines only while it is open, and stop closes it. Every method
 * synchronizes on the class, so lines written through these methods are not mixed within the file.
 */
package org.cyvaza.libi6net_phone.tools;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Debug mode: while started, the library's log lines are written to
 * &lt;external storage&gt;/&lt;appliName&gt;_&lt;pseudo&gt;.log, the comment at its head.
 */
public class LoggerDebug {
	private static String TAG = LoggerDebug.class.getCanonicalName();

	private static PrintWriter mWriter = null;

	public static synchronized void start(String appliName, String packageName, String pseudo) {
		// The earlier writer is closed before a new file is opened, so a second start leaves only
		// the new file in use.
		stop();
		File file = new File(Environment.getExternalStorageDirectory(), appliName + "_" + pseudo + ".log");
		try {
			// Append false empties any earlier file of the same name. Autoflush true sends each
			// println to the file at once, so it is current even before stop.
			mWriter = new PrintWriter(new FileWriter(file, false), true);
			mWriter.println("# " + appliName + " (" + packageName + ") user " + pseudo + " started "
					+ new Date());
		} catch (IOException e) {
			Log.e(TAG, "Cannot open debug file " + file + ": " + e.getMessage());
			// On failure the writer stays null, so write and setComment do nothing until a later
			// start succeeds.
			mWriter = null;
		}
	}

	public static synchronized void setComment(String comment) {
		if (mWriter != null) {
			mWriter.println("# " + comment);
		}
	}

	public static synchronized void write(String level, String tag, String msg) {
		if (mWriter != null) {
			// Each line is the time to the millisecond, the level, a slash, the tag, a colon and
			// the message, for example 14:03:07.125 D/Tag: text.
			mWriter.println(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + level
					+ "/" + tag + ": " + msg);
		}
	}

	public static synchronized void stop() {
		if (mWriter != null) {
			mWriter.close();
			mWriter = null;
		}
	}
}
