/*
 * Application-wide constants shared by the other classes: time spans in milliseconds, activity
 * request and result codes, intent extra keys, speaker start-state strings, default server
 * addresses and network type names. The fields are plain statics read directly, and a few of them
 * (PARAM_ACTIVITY_OPENSETTINGS and the APPLICTX_ strings) are not final.
 */
package org.cyvaza.viziyoo.utils;

public class AppliDefines {

	public static final String  APPLI_NAME = "Viziyoo";
	
	public final static String  PACKAGE_NAME = "org.cyvaza.viziyoo";
	
	/**
	 * Each span is built from the one before: 60 * 1000 = 60000 ms per minute, 60000 * 60 =
	 * 3600000 ms per hour, 3600000 * 24 = 86400000 ms per day, which still fits well inside an
	 * int.
	 */
	public final static int     ONE_MIN_MS = 	60 * 1000;
	/**
	 * 900000 ms is the same as 15 * ONE_MIN_MS.
	 */
	public final static int     QUARTER_HOUR_MS = 900000;
	/**
	 * 60000 * 30 = 1800000 ms, half an hour.
	 */
	public final static int     ALF_HOUR_MS = (ONE_MIN_MS * 30);
	public final static int     ONE_HOUR_MS = 	ONE_MIN_MS * 60;
	public final static int     ONE_DAY_MS = 	ONE_HOUR_MS * 24;
	
	// timeout to display the logo activity
	public final static int		TIMEOUT_DISPLAY_LOGO_ACTIVITY = 2000;

	/**
	 * Same value as TIMEOUT_DISPLAY_LOGO_ACTIVITY, but kept as a separate constant.
	 */
	public final static int     TIMEOUT_2_SEC = 	2000;
	public final static int     TIMEOUT_3_SEC = 	3000;
	public final static int     TIMEOUT_5_SEC = 	5000;
	public final static int     TIMEOUT_10_SEC = 	10000;
	public final static int     TIMEOUT_15_SEC = 	15000;


    public static String     PARAM_ACTIVITY_OPENSETTINGS = "OpenSettings";


	//GSM Events subclasses ID
	public static final int MSG_GSM_HANGUP	= 1;


	// Activity request codes
	public static final int ACTIVITY_REQ_CODE_PREFS 		= 2811;
	/**
	 * Request codes run from 2811 to 2819 and result codes from 3816 to 3823, so the two ranges
	 * never collide with each other or with Android's RESULT_OK (-1) and RESULT_CANCELED (0).
	 */
	public static final int ACTIVITY_REQ_CODE_ADMINPREFS 	= 2812;
	public static final int ACTIVITY_REQ_CODE_SCREENVIDEO 	= 2813;
	public static final int ACTIVITY_REQ_CODE_SCREENVIDEO_GSM = 2814;
	public static final int ACTIVITY_REQ_CODE_SELECTCOUNTRY	= 2815;
	public static final int ACTIVITY_REQ_CODE_GET_REMOTENUM	= 2816;
	public static final int ACTIVITY_REQ_CODE_SCREEN_WIFI	= 2817;
	public static final int ACTIVITY_REQ_CODE_MAIN			= 2818;
	public static final int ACTIVITY_REQ_CODE_HELP			= 2819;


    public static final int ACTIVITY_RESULT_SELECTCOUNTRY	= 3816;
    public static final int ACTIVITY_RESULT_CANCEL	        = 3817;
    public static final int ACTIVITY_RESULT_RCVINVITE   	= 3818;
	public static final int ACTIVITY_RESULT_CALL	  	= 3819;
	public static final int ACTIVITY_RESULT_CAMERAFAILED	= 3820;
	public static final int ACTIVITY_RESULT_HELPFINISH  = 3821;
	public static final int ACTIVITY_RESULT_HELP_BACKPRESS  = 3822;
	public static final int ACTIVITY_RESULT_STOPVIDEO  	= 3823;

	/**
	 * Keys for intent extras passed between activities, for example the country picked in the
	 * select-country screen.
	 */
	public static final String ACTIVITY_PARAM_COUNTRY_NAME = "CountryName";
	public static final String ACTIVITY_PARAM_COUNTRY_CODE = "CountryCode";
	public static final String ACTIVITY_PARAM_COUNTRY_PREFIX = "CountryPrefix";
	public static final String ACTIVITY_PARAM_PHONENUMBER = "PhoneNumber";
	public static final String ACTIVITY_PARAM_INVITEFROM = "InviteFrom";


	public static final String ADMIN_PSSWD = "<admin-password>";

	public static final String ADMIN_LOGIN = "#2811#";

	/**
	 * Key and its three accepted values for the speaker state at call start.
	 */
	public static String     APPLICTX_SPEAKER_STATE_START = "speakerstatestart";
	public static String     APPLICTX_SPEAKER_STATE_START_ON = "on";
	public static String     APPLICTX_SPEAKER_STATE_START_OFF = "off";
	public static String     APPLICTX_SPEAKER_STATE_START_NONE = "none";

	// Default Rtmp server to use by default
	public static final String DEFAULT_RTMP_SERVER = "rtmp://rtmp.videoservice.example:443";
	
	public static final String DEFAULT_URI_SERVER_UPDATE = "http://demo.company.example/app/new_version/";

	public static final String DEFAULT_URI_LOGGERCRASH = "http://demo.company.example/app/android/appgetcrash.php";


	/**
	 * These are the strings that ViziyooTools.getNetworkType returns for Wi-Fi and mobile
	 * connections.
	 */
	public static final String     NETWORK_NAME_TYPE_MOBILE = "mobile";
    public static final String     NETWORK_NAME_TYPE_WIFI = "wifi";

}
