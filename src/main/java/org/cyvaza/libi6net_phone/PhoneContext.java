/*
 * Holds process-wide phone state in one lazily created instance: Android service handles,
 * handlers, the watchdog, configuration, media callbacks and the state of a parallel GSM call.
 * setAppContext must be called before the service getters, because they look the services up
 * through that context. The media callback getters fall back to a new default object, and log an
 * error, when none was set. GSM state changes reach the MediaKernel, so going idle hangs up any
 * active media session. Incoming remote numbers are trimmed, and the first one is kept when a
 * second call arrives.
 */
package org.cyvaza.libi6net_phone;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;

import org.cyvaza.libi6net_phone.media.MediaKernel;
import org.cyvaza.libi6net_phone.media.PhoneMediaCallBackEvt;
import org.cyvaza.libi6net_phone.media.PhoneMediaCallBackNetwork;
import org.cyvaza.libi6net_phone.media.PhoneMediaCallBackPlayAudio;
import org.cyvaza.libi6net_phone.media.PhoneMediaCallBackRecorder;
import org.cyvaza.libi6net_phone.tools.I6_log;

public class PhoneContext {
	static public final int AUDIO_TIME_TO_SLEEP = 20;

	/**
	 * Base string; the four constants below each append a suffix to it, and the two ARGS constants
	 * are plain key names.
	 */
	static public final String RECEIVER_MSG = "android.i6netphone.msg_callback";
	static public final String RECEIVER_ACCEPT = RECEIVER_MSG+".ACCEPT";
	static public final String RECEIVER_CANCELLED = RECEIVER_MSG+".CANCELLED";
	static public final String RECEIVER_CONNECTED = RECEIVER_MSG+".CONNECTED";
	static public final String RECEIVER_ABORT = RECEIVER_MSG+".ABORT";
	static public final String RECEIVER_ARGS_NUMBER = "number";
	static public final String RECEIVER_ARGS_ABORT_CAUSE = "abort_cause";
	
	/**
	 * Values for setGsmCallState; only IDLE has a side effect there.
	 */
	static public final int GSM_CALL_STATE_IDLE = 0;
	static public final int GSM_CALL_STATE_RUNNING = 1;
	
	/**
	 * Values for setGsmCallType; any value other than GSM_INCOMING_CALL is logged as outgoing but
	 * stored unchanged.
	 */
	static public final int GSM_INCOMING_CALL = 2;
	static public final int GSM_OUTGOING_CALL = 3;
	
	private static final String TAG = PhoneContext.class.getCanonicalName();
	/**
	 * Zero means not read yet; getSDKVersion fills it on first use.
	 */
	private int mSdkVersion = 0;
	
	/**
	 * Singleton reference; destroy() clears it, so the next getContext() builds a fresh object
	 * with every instance field back at its default.
	 */
	private static PhoneContext instance = null;
	
	/**
	 * Static, unlike the other service handles, so it survives destroy() and can be replaced
	 * through setAudioManager.
	 */
	private static AudioManager audioManager=null;
	
	private Vibrator vibrator = null;
	private PowerManager mPowerManager = null;
	private int mGsmCallState = GSM_CALL_STATE_IDLE;
	/**
	 * Empty means no remote number is held; setGsmRemoteNumber only stores a new number while this
	 * is empty.
	 */
	private String mGsmRemoteNumber = "";
	// save call number when dbl call
	private String mDblCall_GsmRemoteNumber = "";
	/**
	 * Together with the two fields around it, restored into the current call values when an empty
	 * number is set while mDblCall_running is true.
	 */
	private int mDblCall_GsmCallType;
	private boolean mDblCall_running = false;
	private String mGsmLocalNumber;
	private int mGsmCallType;
	private boolean mGsmVideoActivityStarted = false;
	private Handler mGsmHandler = null;
	
	private boolean mBeginCallTraited = false;
	
	private Context mAndroidContext;
	private Handler handler;
	private Handler mWatchdogHandler;
	private WatchDogConnection mWatchDog;
	private PhoneConfiguration phoneConf;
	private PhoneMediaCallBackEvt callBackEvt;
	private PhoneMediaCallBackNetwork callBackNetwork;
	private PhoneMediaCallBackRecorder callBackRecorder;
	private PhoneMediaCallBackPlayAudio callBackPlayAudio;
	
	// default canvas background color. Black by default
	private int mBckGrdDefaultCanvasColor = 0xFF000000;
	
	/**
	 * Echo cancellation mode flag, on by default; only stored and logged here.
	 */
	private boolean mAecAuto = true;
	
	// application parameters by key
	private HashMap<String, String> mApplicationContext = new HashMap<String, String>();
	
	private PhoneContext() {
		I6_log.d(TAG,"CTOR PhoneCtx");
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		I6_log.e(TAG,"finalyse called !");
	}

	/**
	 * Creates the instance on first call; later calls return the same object until destroy().
	 */
	public static PhoneContext getContext() {
		if (instance == null) {
			instance = new PhoneContext();
		}
		return instance;
	}
	
	public static boolean isInstanciate() {
		if (instance != null)
			return true;
		
		return false;
	}
	
	/**
	 * Only drops the static reference; callers that kept the old object can still use it.
	 */
	public void destroy() {
		I6_log.d(TAG,"destroy call");
		if (instance != null) {
			instance = null;
		}
	}
	
	public int getSDKVersion()
	{
		if (mSdkVersion == 0) {
			// Build.VERSION.SDK is a string, so it is parsed once and cached.
			mSdkVersion = Integer.parseInt(Build.VERSION.SDK);
			I6_log.d(TAG,"SDK version "+mSdkVersion+" use.");
		}
		return mSdkVersion;
	}
	
	public PhoneConfiguration getPhoneConf() {
		return phoneConf;
	}
	public void setPhoneConf(PhoneConfiguration phoneConf) {
		this.phoneConf = phoneConf;
	}
	public MediaKernel getMediaKernel() {
		// Stores nothing; each call asks MediaKernel for its own singleton.
		return MediaKernel.getInstance();
	}
	public Handler getHandler() {
		return handler;
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	public Handler getWatchDogHandler() {
		return mWatchdogHandler;
	}
	public void setWatchDogHandler(Handler watchdogHandler) {
		this.mWatchdogHandler = watchdogHandler;
	}
	public WatchDogConnection getWatchDog() {
		return mWatchDog;
	}
	public void setWatchDog(WatchDogConnection watchdog) {
		this.mWatchDog = watchdog;
	}
	public AudioManager getAudioManager() {
		// mAndroidContext must already be set, otherwise this throws a NullPointerException; the
		// result is cached after the first lookup.
		if (audioManager == null)
			audioManager = ((AudioManager) mAndroidContext.getSystemService(Context.AUDIO_SERVICE));
		return audioManager;
	}
	public Vibrator getVibrator() {
		if (vibrator == null)
			vibrator = ((Vibrator) mAndroidContext.getSystemService(Context.VIBRATOR_SERVICE));
		return vibrator;
	}
	public PowerManager getPowerManager() {
		if (mPowerManager == null)
			mPowerManager = (PowerManager)mAndroidContext.getSystemService(Context.POWER_SERVICE);
		return mPowerManager;
	}
	
	public Display getDefaultDisplay() {
		// Not cached: the window service is looked up on every call.
		return ((WindowManager)mAndroidContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
	}
	
	public static void setAudioManager(AudioManager audioManager) {
		PhoneContext.audioManager = audioManager;
	}
	public Context getAppContext() {
		return mAndroidContext;
	}
	public void setAppContext(Context meContext) {
		this.mAndroidContext = meContext;
	}
	public  PhoneMediaCallBackEvt getCallBackEvt() {
		// Falls back to a new default callback so callers never get null, but events go to an
		// object nobody configured.
		if (callBackEvt == null) {
			I6_log.e(TAG, "CallBackEvt not setted!!! reinit!");
			callBackEvt = new PhoneMediaCallBackEvt();
		}
		return callBackEvt;
	}
	public void setCallBackEvt(PhoneMediaCallBackEvt evtCallback) {
		this.callBackEvt = evtCallback;
	}
	public PhoneMediaCallBackNetwork getCallBackNetwork() {
		if (callBackNetwork == null) {
			I6_log.e(TAG, "CallBackNetwork not setted!!! reinit!");
			callBackNetwork = new PhoneMediaCallBackNetwork();
		}
		return callBackNetwork;
	}
	public void setCallBackNetwork(PhoneMediaCallBackNetwork netCallback) {
		this.callBackNetwork = netCallback;
	}
	public PhoneMediaCallBackRecorder getCallBackRecorder() {
		if (callBackRecorder == null) {
			I6_log.e(TAG, "CallBackRecorder not setted!!! reinit!");
			callBackRecorder = new PhoneMediaCallBackRecorder();
		}
		return callBackRecorder;
	}
	public void setCallBackRecorder(PhoneMediaCallBackRecorder recCallback) {
		this.callBackRecorder = recCallback;
	}
	public PhoneMediaCallBackPlayAudio getCallBackPlayAudio() {
		if (callBackPlayAudio == null) {
			I6_log.e(TAG, "CallBackPlayaudio not setted!!! reinit!");
			callBackPlayAudio = new PhoneMediaCallBackPlayAudio();
		}
		return callBackPlayAudio;
	}
	public void setCallBackPlayAudio(PhoneMediaCallBackPlayAudio pCallback) {
		this.callBackPlayAudio = pCallback;
	}
	
	public static void hideKeyBoard(Activity activity) {
		// Any failure, such as getCurrentFocus() returning null when no view has focus, is caught
		// and only logged.
		try {
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		    if (imm.isActive()) {
		    	imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	        }

		} catch (Exception e) {
			I6_log.e(TAG, "hideKeyBoard failed: "+e.getMessage());
		}
	}
	
	public int getGsmCallState() {
		return mGsmCallState;
	}
	
	public void setGsmCallState(int gsmCallState) {
		if (gsmCallState == GSM_CALL_STATE_IDLE) {
			I6_log.d(TAG, "New GSM state IDLE ");
			// The media session is hung up before mGsmCallState changes, so code run during hangup
			// still sees the previous state.
			if (MediaKernel.getInstance().getState() != MediaKernel.STATE_IDLE)
				MediaKernel.getInstance().hangup();
		} else {
			I6_log.d(TAG, "New GSM state RUNNING");
		}
		mGsmCallState = gsmCallState;
	}
	
	public String getGsmLocalNumber() {
		return mGsmLocalNumber;
	}
	
	public boolean isBeginCallTraited() {
		return mBeginCallTraited;
	}
	
	public void setBeginCallTraited(boolean traitedState) {
		mBeginCallTraited = traitedState;
	}
	
	public void setGsmLocalNumber(String gsmLocalNumber) {
		I6_log.d(TAG, "New local number "+gsmLocalNumber);
		// Normalizes to digits with a country prefix: "+33612345678" becomes "33612345678",
		// "0612345678" becomes "33" + "612345678", and anything else, null included, is stored as
		// given.
		if (gsmLocalNumber != null && gsmLocalNumber.startsWith("+")) {
			mGsmLocalNumber = gsmLocalNumber.substring(1);
		} else if (gsmLocalNumber != null && gsmLocalNumber.startsWith("06")) {
			mGsmLocalNumber = "33"+gsmLocalNumber.substring(1);
		} else {
			mGsmLocalNumber = gsmLocalNumber;
		}
	}
	
	public String getGsmRemoteNumber() {
		return mGsmRemoteNumber;
	}
	
	// TODO: could do a better parser !
	public void setGsmRemoteNumber(String gsmRemoteNumber) {
		// A null or empty number ends the current call record, either restoring the saved
		// double-call values or clearing the number.
		if (gsmRemoteNumber == null || gsmRemoteNumber.length() == 0) {
			if (mDblCall_running) {
				Log.d(TAG, "Reset dbl call values");
				mGsmRemoteNumber = mDblCall_GsmRemoteNumber;
				mGsmCallType = mDblCall_GsmCallType;
				mDblCall_running = false;
			} else
				mGsmRemoteNumber = "";
		} else {
			String number = gsmRemoteNumber;
			// A service prefix is dropped: "#31#0612345678" gives num "31#0612345678", '#' is
			// found at index 2, and the number becomes "0612345678". If the second '#' is missing
			// or comes right after the first, the input is kept whole.
			if (gsmRemoteNumber.startsWith("#")) {
				// keep what follows the second '#'
				String num = gsmRemoteNumber.substring(1);
				int idxLastDiez = num.indexOf("#");
				if (idxLastDiez > 0) {
					number = num.substring(idxLastDiez+1);
				}
			}
			// Cuts at the first comma, then at the first semicolon, so "0612,1;x" becomes "0612";
			// a separator at index 0 is left in place.
			int idx = number.indexOf(",");
			if (idx > 0) {
				number = number.substring(0,idx);
			}
			idx = number.indexOf(";");
			if (idx > 0) {
				number = number.substring(0, idx);
			}
			// A number is already held, so the new one is only logged and the first call's number
			// is kept.
			if (mGsmRemoteNumber != "") {
				// a double call occured.
				Log.e(TAG, "Dbl call from "+number+". Keep number "+mGsmRemoteNumber);
			} else {
				mGsmRemoteNumber = number;
				Log.d(TAG, "Save GSM number "+mGsmRemoteNumber+" from "+gsmRemoteNumber);
			}
		}
	}
	
	public int getGsmCallType() {
		return mGsmCallType;
	}
	
	public void setGsmCallType(int gsmCallType) {
		if (gsmCallType == GSM_INCOMING_CALL) {
			I6_log.d(TAG, "GSM Incoming call");
		} else {
			I6_log.d(TAG, "GSM Outgoing");
		}
		mGsmCallType = gsmCallType;
	}
	
	public boolean isGsmVideoActivityStarted() {
		return mGsmVideoActivityStarted;
	}

	public void setGsmVideoActivityStarted(boolean gsmLaunchingVideoActivity) {
		mGsmVideoActivityStarted = gsmLaunchingVideoActivity;
	}
	
	public Handler getGsmHandler() {
		return mGsmHandler;
	}
	
	public void setGsmHandler(Handler gsmHandler) {
		mGsmHandler = gsmHandler;
	}
	
	public int getDefaultBckgrdCanvasColor() {
		return mBckGrdDefaultCanvasColor;
	}
	
	/**
	 * Returns the value it was given, so the call can be used inline.
	 */
	public int setDefaultBckgrdCanvasColor(int canvaBackgroundColor) {
		mBckGrdDefaultCanvasColor = canvaBackgroundColor;
		return canvaBackgroundColor;
	}
	
	public void addAppParam(String key, String value) {
		// Putting an existing key again overwrites its value; getAppParam returns null for a key
		// that was never added.
		mApplicationContext.put(key, value);
	}
	
	public String getAppParam(String key) {
		return mApplicationContext.get(key);
	}
	
	public void setAecAuto(boolean aecAuto) {
		// The log shows the old and new values to trace changes.
		I6_log.d(TAG, "AecAuto "+mAecAuto+" -> "+aecAuto);
		mAecAuto = aecAuto;
	}
	
	public boolean isAecAuto() {
		return mAecAuto;
	}
	
}
