/*
 * Holds phone-level constants: codec name strings, timeouts and durations in milliseconds, CIF and
 * QCIF picture sizes, the library version and abort codes. Phone reports VERSION_NAME through
 * getLibraryVersion, and initialize stores that value in the configuration.
 */
package org.cyvaza.libi6net_phone;

public class I6netPhoneDefines {
	// CODEC
	public static final String CODEC_SPEEX = "libspeex";
	public static final String CODEC_SORENSON = "sorenson";
	public static final String CODEC_H264 = "h264";
	public static final String CODEC_LINEAR_16B = "pcm_s16le";
	public static final String CODEC_ALAW = "pcm_alaw";
	public static final String CODEC_MULAW = "pcm_mulaw";

	// time define
	public static final int CONNECTION_TIMEOUT = 20000;
	/**
	 * Durations are int products in milliseconds; the largest, ONE_DAY_MS, is 86,400,000, far
	 * below the int limit.
	 */
	public static final int ONE_HOUR_MS = 60 * 60 * 1000;
	public static final int QUARTER_HOUR_MS = 15 * 60 * 1000;
	public static final int ALF_HOUR_MS = 30 * 60 * 1000;
	public static final int ONE_MIN_MS = 60 * 1000;
	public static final int ONE_DAY_MS = 24 * 60 * 60 * 1000;
	public static final int CALL_TIMEOUT = 15000;
	// timeout define in ms
	public static final int TIMEOUT_5_SEC = 5000;
	public static final int TIMEOUT_10_SEC = 10000;
	public static final int TIMEOUT_15_SEC = 15000;
	public static final int TIMEOUT_20_SEC = 20000;
	public static final int TIMEOUT_30_SEC = 30000;

	// camera size CIF
	public final static int CIF_WIDTH = 352;
	public final static int CIF_HEIGTH = 288;

	// camera size QCIF
	public final static int QCIF_WIDTH = 176;
	/**
	 * QCIF is exactly half of CIF on each side, 176 by 144 against 352 by 288.
	 */
	public final static int QCIF_HEIGTH = 144;

	// version code
	public static final String VERSION_NAME = "V1.19";

	/**
	 * Abort codes start at 1, so none of them can be confused with RETCODE_OK.
	 */
	public static final int ABORT_CODE_UNKNOWN = 1;
	public static final int ABORT_CODE_UNKNOWN_USER = 2;
	public static final int ABORT_CODE_BAD_PASSWORD = 3;

	public final static String LIB_NAME = "libi6net_phone";
}
