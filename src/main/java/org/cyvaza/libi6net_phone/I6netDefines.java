/*
 * Holds the shared constants of the library: kernel message codes, the string keys for message
 * parameters, watchdog timings, return codes, log levels and audio format values. Phone returns
 * the RETCODE values from start and stop and compares every kernel result against RETCODE_OK, and
 * it keeps one of the LEVEL values as the trace level it hands to MediaKernel.
 */
package org.cyvaza.libi6net_phone;

/**
 * all contstant defines
 */
public class I6netDefines {
	public static final String FUNCTION_PREFIX_WATCHDOG = "WatchDogCnx";

	// Msg from kernel
	public final static int MSG_ABORT = 9000;
	/**
	 * Together with MSG_ABORT above, the message codes run without gaps from 9000 to 9023, 24
	 * distinct values, so a new code can follow at 9024 without clashing.
	 */
	public final static int MSG_CONNECTED = 9001;
	public final static int MSG_ACCEPT = 9002;
	public final static int MSG_CANCELLED = 9003;
	public final static int MSG_HANGUP = 9004;
	public final static int MSG_INVITE = 9005;
	public final static int MSG_OPENPLAYER = 9006;
	public final static int MSG_OPENRECORDER = 9007;
	public final static int MSG_CLOSEPLAYER = 9008;
	public final static int MSG_CLOSERECORDER = 9009;
	public final static int MSG_EVENT_TEXT = 9010;
	public final static int MSG_EVENT_DTMF = 9011;
	public final static int MSG_EVENT_APPLI = 9012;
	public final static int MSG_EVENT_FUNCTION = 9013;
	public final static int MSG_EVENT_REGISTERED = 9014;
	public final static int MSG_EVENT_UNREGISTERED = 9015;
	public final static int MSG_DISCONNECTED = 9016;
	public final static int MSG_NETWORK_BUSY = 9017;
	public final static int MSG_NETWORK_NORMAL_BACK = 9018;
	public final static int MSG_FIRST_REMOTE_PICTURE = 9019;
	public final static int MSG_GETCONFIG = 9020;
	public final static int MSG_SETCONFIG = 9021;
	public final static int MSG_WATCHDOG_OK = 9022;
	public final static int MSG_WATCHDOG_FAILED = 9023;

	/**
	 * Parameter keys are distinct lowercase strings, so no two of them can be mistaken for one
	 * another.
	 */
	public final static String MSG_PARAM_CAUSE = "cause";
	public final static String MSG_PARAM_USER = "user";
	public final static String MSG_PARAM_NUMBER = "number";
	public final static String MSG_PARAM_KEYCFG = "keycfg";
	public final static String MSG_PARAM_VALUE = "value";
	public final static String MSG_PARAM_DTMF = "dtmf";
	public final static String MSG_PARAM_TEXT = "text";
	public final static String MSG_PARAM_CODE = "code";

	/**
	 * Watchdog values share one unit; the timeout, 20000, is smaller than the period, 30000.
	 */
	public final static int WATCH_DOG_FREQ = 30000;
	public final static int WATCH_DOG_TIMEOUT = 20000;

	/**
	 * Phone.start can return all three codes, while Phone.stop returns only RETCODE_OK or
	 * RETCODE_ERROR; RETCODE_OK is the only zero value.
	 */
	public final static int RETCODE_OK = 0;
	public final static int RETCODE_ERROR = 1;
	public final static int RETCODE_NO_NETWORK = 2;

	// log level
	public static final int LEVEL_ERROR = 0;
	/**
	 * LEVEL_ERROR, 0, is the trace level Phone uses until initialize sets another; no level 1 or 2
	 * is defined here.
	 */
	public static final int LEVEL_DEBUG = 3;
	public static final int LEVEL_FULL = 4;
	public static final int SAMPLE_FMT_16BITS = 2;
	public static final int SAMPLE_FMT_8BITS = 3;

	// sample rate define (Hertz)
	public final static int SPLRATE_8KHZ = 8000;
	public final static int SPLRATE_16KHZ = 16000;

	public static final int CHANNEL_MONO = 16;
	public static final int CHANNEL_STEREO = 12;

	public final static float PICTURE_RATIO = 1.222f;
}
