/*
 * Keeps one lazily created kernel object that wraps the native libffphone calls for calls, echo
 * cancellation and network control. It also holds the Java-side call state, ringtone, vibrator and
 * screen wake lock. The order of calls is getInstance, initialize, start, then stop. initialize
 * installs the four callback objects in PhoneContext, hands them the instance, inits the native
 * library and creates the event and network threads. start runs both threads, and stop stops the
 * native library and joins them. Call-state changes go through setState, which silences ringing on
 * any state other than STATE_RINGING.
 */
package org.cyvaza.libi6net_phone.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;

import org.cyvaza.jni.ffphone.eCallType;
import org.cyvaza.jni.ffphone.ePhoneQosCpt;
import org.cyvaza.jni.ffphone.libffphone;
import org.cyvaza.libi6net_phone.Phone;
import org.cyvaza.libi6net_phone.PhoneContext;
import org.cyvaza.libi6net_phone.tools.I6_log;

public class MediaKernel extends VideoManager
{
	private final static String TAG = MediaKernel.class.getCanonicalName();
	private static boolean mDebug = false;
	/**
	 * Created on the first getInstance call and set back to null by destroy, after which the next
	 * getInstance builds a new one.
	 */
	private static MediaKernel instance;
	/**
	 * Worker threads, created anew by each successful initialize.
	 */
	private MediaEvtMngtThread mediaEvtThread;
	private MediaNetMngtThread mediaNetThread;

	// State of the platform
	private int mState = STATE_DISCONNECTED;
	/**
	 * initialize, start and stop all reset this to true directly, while disconnect goes through
	 * setDisconnected, which also moves mState to STATE_DISCONNECTED.
	 */
	private boolean disconnected = true;

	/**
	 * Set by stop and cleared by start and forceStopIfNeeded, so forceStopIfNeeded can tell a stop
	 * made through stop from the native side ending on its own.
	 */
	private boolean mStopRequeried = false;
	/**
	 * Blocks a second initialize and gates hangup, sendError and sendWarning; only stop clears it.
	 */
	private boolean mInitialized = false;
	/**
	 * True between start and stop; only read back through isStarted.
	 */
	private boolean mStarted = false;

	/**
	 * Same values as the int STATE_ constants below, with RUNNING matching STATE_RUNNING_CALL; the
	 * class stores and compares the int form in mState.
	 */
	public enum STATE
	{

		IDLE(0), RUNNING(1), RINGING(2), CALLING(3), DISCONNECTED(4);

		private final int value;

		STATE(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}
	};

	/**
	 * Values kept in mState. setState treats every value except STATE_RINGING as a cue to silence
	 * the ringtone and vibrator.
	 */
	public final static int STATE_IDLE = 0;
	public final static int STATE_RUNNING_CALL = 1;
	public final static int STATE_RINGING = 2;
	public final static int STATE_CALLING = 3;
	public final static int STATE_DISCONNECTED = 4;

	/**
	 * mUseNativeAEC mirrors what was last sent through ffphone_set_AEC_use, while mUseAndroidAEC
	 * is only stored here and read back by isUseAndroidAEC.
	 */
	private boolean mUseNativeAEC = false;
	private boolean mUseAndroidAEC = false;
	
	/* Audio */
	private Ringtone mRingTone;
	/**
	 * Taken from PhoneContext in initialize and may be null, so every use checks it first.
	 */
	private Vibrator mVibrator;
	
	/**
	 * Held between acquireScreen and releaseScreen; hangup releases it if it is still held.
	 */
	private PowerManager.WakeLock mScreenLock = null;
	/**
	 * Set only when startRingTone starts the repeating pattern, so stopRingTone cancels only a
	 * vibration started there.
	 */
	private boolean mVibratorStarted = false;		
	
    /**
     * Playback bookkeeping that this class only stores: the byte count grows through
     * addAudioPlyNumberBytesSent, and the times and flag change only through their setters and
     * resets.
     */
    private long mAudioPlyNumberBytesSent = 0;       
    private long mAudioTimeLastPlayed = 0;
    
    private long mAudioPlayStartTime = 0;
    private boolean mPlayerStartToPlay = false;
	/**
	 * Contructor
	 */
	private MediaKernel()
	{
		I6_log.d(TAG, "CTOR MediaKernel");
		
		// Runs the camera setup inherited from VideoManager once, when the instance is first built
		// and before initialize.
		getSupportedParamsForCams();
	}

	public static MediaKernel getInstance()
	{
		// There is no locking around this null check.
		if (instance == null)
			instance = new MediaKernel();
		return instance;
	}

	/**
	 * Lets callers test for the instance without creating it, unlike getInstance.
	 */
	public static boolean isInstanciate()
	{
		if (instance == null)
			return false;
		return true;
	}

	/**
	 * Release the phone
	 */
	public static boolean release()
	{
		I6_log.e(TAG, "Release Phone!");

		// The watchdog is touched only when a PhoneContext exists. The native library is then
		// stopped in any case, and a non-zero result is only logged.
		if (PhoneContext.isInstanciate())
		{
			// stop watch dog
			if (PhoneContext.getContext().getWatchDog() != null)
			{
				// Cleaning and then nulling the reference keeps a later release or stop from
				// cleaning the same watchdog again.
				PhoneContext.getContext().getWatchDog().clean();
				PhoneContext.getContext().setWatchDog(null);
			}
		}

		// Release phone kernel
		if (libffphone.ffphone_stop() != 0)
		{
			I6_log.e(TAG, "phone stopped failed!");
		}
		
		return true;
	}
	
	
	public static void debugTrace(String tag, String txt)
	{
		I6_log.t(tag, txt);
	}

	/**
	 * Destroy the mediakernel
	 */
	public void destroy()
	{
		I6_log.d(TAG, "media kernel destroy called");
		// destroy neither stops the native library nor joins the worker threads; it only frees the
		// camera and drops the instance.
		releaseCamera();
		instance = null;
	}

	public boolean initialize(int tracingLevel)
	{
		// A second initialize with no stop in between returns false and leaves the current setup
		// as it is.
		if(mInitialized)
		{
			I6_log.e(TAG, "Lib already initialize !!");
			return false;
		}
		// disconnect flag
		disconnected = true;

		// Get instance of Vibrator from current Context
		mVibrator = PhoneContext.getContext().getVibrator();
		
		// Create the callback to receive phone events
		I6_log.d(TAG, "Create CallBack");
		/* Phone callback */
		PhoneContext.getContext().setCallBackEvt(new PhoneMediaCallBackEvt());
		/* Network callback */
		PhoneContext.getContext().setCallBackNetwork(new PhoneMediaCallBackNetwork());
		/* Audio record callback */
		PhoneContext.getContext().setCallBackRecorder(new PhoneMediaCallBackRecorder());
		/* Audio play callback */
		PhoneContext.getContext().setCallBackPlayAudio(new PhoneMediaCallBackPlayAudio());
		/* Initialize callback with the mediakernel class */
		PhoneContext.getContext().getCallBackEvt().setMediaKernel(instance);
		// Each callback gets the static instance field, which is the same object as this when
		// initialize is reached through getInstance.
		PhoneContext.getContext().getCallBackNetwork().setMediaKernel(instance);
		PhoneContext.getContext().getCallBackRecorder().setMediaKernel(instance);
		PhoneContext.getContext().getCallBackPlayAudio().setMediaKernel(instance);
		
		
		// Create the ringtone when called by an other or when calling
		try
		{
			// A failed lookup is not fatal. mRingTone stays null, startRingTone then logs instead
			// of playing, and every other use checks for null.
			mRingTone = RingtoneManager.getRingtone(PhoneContext.getContext().getAppContext(), Settings.System.DEFAULT_RINGTONE_URI);
		}
		catch (Exception e)
		{
			I6_log.e(TAG, "Failed to get ringtone " + e.toString());
			mRingTone = null;
		}

		// Init the kernel phone with initial config
		String uri = PhoneContext.getContext().getPhoneConf().getUri().concat("/" + PhoneContext.getContext().getPhoneConf().getPseudo());
		if (PhoneContext.getContext().getPhoneConf().getPassword() != null)
		{
			uri = uri.concat("#" + PhoneContext.getContext().getPhoneConf().getPassword());
		}
		if (PhoneContext.getContext().getPhoneConf().getRtmpAudioCodec() != null)
		{
			uri.concat("#" + PhoneContext.getContext().getPhoneConf().getRtmpAudioCodec());
		}
		
		I6_log.d(TAG, "Video threshold " + PhoneContext.getContext().getPhoneConf().getPhone_cfg().getRtmp_videothreshold());
		I6_log.d(TAG, "RTMP audio codec " + PhoneContext.getContext().getPhoneConf().getRtmpAudioCodec());

		I6_log.d(TAG, "Initialize libffphone with URI=" + PhoneContext.getContext().getPhoneConf().getPhone_cfg().getUri() + " userid="
				+ PhoneContext.getContext().getPhoneConf().getPhone_cfg().getUserid());
		
		// On a non-zero result this returns false before the trace level, the AEC flag or the
		// threads are set up. mInitialized stays false, so initialize can be tried again.
		if (libffphone.ffphone_init(PhoneContext.getContext().getPhoneConf().getCfgAudio(), PhoneContext.getContext().getPhoneConf()
				.getCfgVideo(), PhoneContext.getContext().getPhoneConf().getPhone_cfg()) != 0)
		{
			I6_log.e(TAG, "phone initilization failed!");
			return false;
		}
		
		// Initialize trace level
		libffphone.ffphone_set_trace_level(tracingLevel);
		
		// Set specific parameter according to the configuration
		// Use native AEC
		setUseNativeAEC(PhoneContext.getContext().getPhoneConf().isUseNativeAEC());
		
		// The threads are only created here, not started. A Thread can be started once only, so
		// each stop needs a new initialize before the next start.
		mediaEvtThread = new MediaEvtMngtThread();
		I6_log.d(TAG,"Thread evt manager id " + mediaEvtThread.getId());
		mediaNetThread = new MediaNetMngtThread();
		I6_log.d(TAG,"Thread network manager id "+mediaNetThread.getId());
		
		mInitialized = true;		
		return true;
	}

	/**
	 * Start the phone
	 */
	public int start()
	{
		// Start all threads
		mediaEvtThread.start();
		// Uses both thread fields directly, so initialize must have succeeded first. The event
		// thread starts before the network thread, and each registers its own callback on its own
		// thread.
		mediaNetThread.start();
		
		// Clearing the flag here makes a later native stop that does not come through stop count
		// as a forced one in forceStopIfNeeded.
		mStopRequeried = false;
		disconnected = true;
		
		// Phone und control thread started
		mStarted = true;
		
		return 0;
	}

	/**
	 * Stop the lib
	 */
	public int stop()
	{
		I6_log.d(TAG, "MediaKernel stop lib requiered");
		// Raised first so forceStopIfNeeded knows this stop came through here.
		mStopRequeried = true;
		
		// Reset ring tone
		if((mRingTone != null) && (mRingTone.isPlaying()))
		{
			mRingTone.stop();
		}
		
		if (PhoneContext.getContext().getWatchDog() != null)
		{
			PhoneContext.getContext().getWatchDog().clean();
			PhoneContext.getContext().setWatchDog(null);
		}
		
		// The native stop comes before the joins below, which block until each thread's native
		// loop returns.
		if (libffphone.ffphone_stop() != 0)
		{
			I6_log.e(TAG, "phone stopped failed!");
		}

		// Join phone thread
		disconnected = true;
		// An InterruptedException from join is logged, and stop still clears mInitialized and
		// mStarted and returns 0.
		try
		{
			I6_log.d(TAG, "Waiting for end of evt mngt thread");
			if(mediaEvtThread!=null)
			  mediaEvtThread.join();
			I6_log.d(TAG, "Waiting for end of network mngt thread");
			if(mediaNetThread!=null)
			  mediaNetThread.join();
			I6_log.d(TAG, "MediaKernel thread stopped");
				
		}
		catch (Exception e)
		{
			I6_log.e(TAG, "Media thread join failed");
			I6_log.e(TAG, e.toString());
		}
		

		// Lib stopped
		I6_log.d(TAG, "MediaKernel: lib stopped correctly!");
		// Lets initialize run again, and makes hangup, sendError and sendWarning skip their native
		// calls.
		mInitialized = false;
		mStarted = false;

		return 0;
	}

	/**
	 * Handles two cases after the native side ends. If stop was never requested, the full stop
	 * runs now. If it was, but the network thread still reports itself started, that thread gets
	 * Thread.stop. The request flag is cleared either way.
	 */
	public void forceStopIfNeeded()
	{
			
		// check force lib stopped
		if (!mStopRequeried)
		{
			// Lib stopped but stop was never called by user cmd
			I6_log.e(TAG, "FORCE STOP libI6net_phone");

			// stop sets mStopRequeried, which the last line of this method resets to false.
			stop();
		}
		else if (mediaNetThread.isThreadStarted())
		{
			// Lib stopped and stop asked by user cmd but call event network
			// thread is still alive! Should not append
			// Stop FF_NETWORK thread
			I6_log.e(TAG, "Network tread not stopped. Force stop!");

			try
			{
				// On Android, Thread.stop throws UnsupportedOperationException, which the catch
				// below logs.
				mediaNetThread.stop();
			}
			catch (Exception ex)
			{
				I6_log.e(TAG, "Exception during Network tread force stop: " + ex.getMessage());
			}
		}
		
		// Reset stop called by user = false
		mStopRequeried = false;
	}
	
	/******************************** Call *********************************************/

	// To call someone
	public int dial(String called)
	{
		// The state moves to STATE_CALLING whatever ffphone_dial returns, and 0 is returned; this
		// overload passes noparam as the command.
		I6_log.d(TAG, "Calling " + called);
		// libffphone is the JNI object
		libffphone.ffphone_dial(called, "noparam");
		setState(MediaKernel.STATE_CALLING);
		return 0;
	}

	public int dial(String called, String cmd)
	{
		I6_log.d(TAG, "Calling " + called);
		// libffphone is the JNI object
		libffphone.ffphone_dial(called, cmd);
		setState(MediaKernel.STATE_CALLING);
		return 0;
	}	
	
	/**
	 * Silences the ringtone, drops the wake lock, and sends the native hangup only when
	 * initialized. The state becomes STATE_IDLE in every case, which also cancels a started
	 * vibrator through setState.
	 */
	public int hangup()
	{
		I6_log.d(TAG, "Hangup");
		
		if((mRingTone != null) && (mRingTone.isPlaying()))
		{
			mRingTone.stop();
		}		
		// Release the full wakelock for video
		if(mScreenLock != null)
		{
			releaseScreen();
		}
		if(mInitialized)
			libffphone.ffphone_hangup();
		else
			I6_log.d(TAG, "Lib not initialize. Don't send hangup");
		setState(MediaKernel.STATE_IDLE);
		return 0;
	}
	
	/**
	 * Moves to STATE_RUNNING_CALL after the native accept, and setState also silences any ringing.
	 */
	public int accept()
	{
		I6_log.d(TAG, "Accept call");
		libffphone.ffphone_accept();
		setState(MediaKernel.STATE_RUNNING_CALL);
		return 0;
	}

	/**
	 * The Java flag and STATE_DISCONNECTED are set before the native disconnect is sent.
	 */
	public int disconnect()
	{
		I6_log.d(TAG, "Disconnet network");
		// Set disconnect on
		setDisconnected(true);
		// NATIVE METHOD
		libffphone.ffphone_disconnect();
		return 0;
	}

	/**
	 * Leaves disconnected and mState as they are; only the native side is told.
	 */
	public int reconnect()
	{
		I6_log.d(TAG, "Reconnect network");
		// NATIVE METHOD
		libffphone.ffphone_reconnect();
		return 0;
	}

	// Set the called number
	public int setCalledNumber(String called)
	{
		I6_log.d(TAG, "Set called " + called);
		int nret = libffphone.ffphone_set_called(called);

		return nret;
	}

	/**
	 * fastfone phone methods
	 */
	public eCallType getCallType()
	{
		// Maps the native int to the SWIG enum by comparing swigValue. Any code that is neither
		// incoming nor outgoing yields CALL_TYPE_NONE.
		int nValue = libffphone.ffphone_get_currentCallType();
		if (nValue == eCallType.CALL_TYPE_INCOMING.swigValue())
		{
			return eCallType.CALL_TYPE_INCOMING;
		}
		else if (nValue == eCallType.CALL_TYPE_OUTCOMING.swigValue())
		{
			return eCallType.CALL_TYPE_OUTCOMING;
		}

		// In case of...
		return eCallType.CALL_TYPE_NONE;
	}

	// Get the remote number
	public String getRemoteNumber()
	{
		return libffphone.ffphone_get_remoteNumber();
	}

	// Send DTMF
	public int sendDTMF(String tone)
	{
		return libffphone.ffphone_send_dtmf(tone);
	}

	// Send an error
	public int sendError(String text)
	{
		// sendError and sendWarning return 1 without a native call when not initialized, while the
		// other send methods always call through.
		if(mInitialized)
			return libffphone.ffphone_send_error(text);
		return 1;
	}

	// Send a warning
	public int sendWarning(String text)
	{
		if(mInitialized)
			return libffphone.ffphone_send_warning(text);
		return 1;
	}

	// Send a function to Asterisk
	public int sendAsteriskFunction(String text)
	{
		return libffphone.ffphone_send_function(text);
	}

	// Send a message
	public int sendText(String text, String address)
	{
		return libffphone.ffphone_send_text(text, address);
	}

	// Send a response to an admin request
	public int sendAsteriskRespAdmin(String id, String text)
	{
		// The native call takes the text first and the id second, the reverse of this method's
		// parameters.
		return libffphone.ffphone_send_respadmin(text, id);
	}

	// Send a ping to Asterisk
	public int sendPing()
	{
		return libffphone.ffphone_send_ping();
	}

	// Set specif parameter for FFPHONE
	// Use it with caution !!
	public int setDynamicIntParam(int paramId, int paramValue)
	{
		return libffphone.ffphone_set_dynamic_param_intval(paramId, paramValue);
	}

	// Get/Set the Micro volume
	public int getMicroVolume()
	{
		return libffphone.ffphone_get_mic_volume();
	}

	public void setMicroVolume(int microVolume)
	{
		libffphone.ffphone_set_mic_volume(microVolume);
	}

	// Get/Set the Echo Tail
	public int getAEC_echotail()
	{
		return libffphone.ffphone_get_AEC_echotail();
	}

	public void setAEC_echotail(int microVolume)
	{
		libffphone.ffphone_set_AEC_echotail(microVolume);
	}
	
	// Get/Set the Skew
	public int getAEC_skew()
	{
		return libffphone.ffphone_get_AEC_skew();
	}

	public void setAEC_skew(int skew)
	{
		libffphone.ffphone_set_AEC_skew(skew);
	}
	
	// Set the nb bytes/bits send
	public void setPlySampleToSpeaker(long nbBytes)
	{
		libffphone.ffphone_set_ply_sent_speaker(nbBytes);
	}
	
	// Set the AEC rec time
	public void setAEC_timeRecFrame()
	{
		// These AEC setters with no argument pass no value and only signal the native side.
		libffphone.ffphone_set_aec_rec_framegetfrommic();
	}

	// Set the AEC ply buffering time
	public void setAEC_plyHPbuffering(long time)
	{
		I6_log.d(TAG, "set_aec_ply_hp_buffering=" + time);
		libffphone.ffphone_set_aec_ply_hp_buffering(time);
	}
	
	// Set the AEC time read ply
	public void setAEC_plyTreatment()
	{
		libffphone.ffphone_set_aec_framesenttohp();
	}
	
	// Get the AEC ply buffering time
	public long getAEC_plyBufTime()
	{
		return libffphone.ffphone_get_aec_ply_buftime();
	}
	
	// Set the time difference between read play frame and capture frame
	public void setAEC_diffTimePlyRec(int time)
	{
		I6_log.d(TAG, "setAEC_diffTimePlyRec=" + time);
		libffphone.ffphone_set_aec_timeplyrec(time);
	}
		

	/******************************************* Util methods **********************************************************/

	// Play the ringtone
	public void startRingTone()
	{
		I6_log.d(TAG, "startRingTone");
		boolean bVibrate = false;
		AudioManager mAudioManager = PhoneContext.getContext().getAudioManager();

		// Vibrates unless an AudioManager exists and its ringer mode is normal, so a missing
		// AudioManager, silent mode or vibrate mode all lead to vibration.
		bVibrate = !(mAudioManager != null && mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);		
		
		if (!bVibrate)
		{
			if (mRingTone != null)
			{
				mRingTone.play();
			}
			else
			{
				I6_log.e(TAG, "cannot start ringtone, not initialize");
			}
		}
		else
		{
			if(mVibrator != null)
			{
				// Waits 0 ms, vibrates 200 ms, then pauses 400 ms; repeat index 0 loops the
				// pattern from its start until cancel.
				long[] pattern = { 0, 200, 400 };
			    mVibrator.vibrate(pattern, 0);
			    
			    mVibratorStarted = true;
			}
		}
		// Set even when neither the ringtone nor the vibrator could start.
		setState(MediaKernel.STATE_RINGING);
	}

	public void stopRingTone()
	{
		I6_log.d(TAG, "stopRingTone");
		if (mRingTone != null)
		{
			mRingTone.stop();
		}
		if(mVibrator != null)
        {
			if(mVibratorStarted)
			{
	        	mVibrator.cancel();
	        	mVibratorStarted = false;
			}
        }
	}

	public void startVibrator()
	{
		if(mVibrator != null)
        {
            // A single 150 ms pulse that does not touch mVibratorStarted.
            mVibrator.vibrate(150);
        }	    
	}	
	
	
	public boolean setSpeakerState(boolean on)
	{
		AudioManager mAudioManager = PhoneContext.getContext().getAudioManager();
		if (mAudioManager != null)
		{
			return setSpeakerState(mAudioManager, on);
		}
		else
		{
			I6_log.e(TAG, "Failed to change speaker state, AudioManager NULL!!");
			return false;
		}
	}

	public boolean setSpeakerState(AudioManager mAudioManager, boolean bSpeakerOn)
	{
		if (mAudioManager != null)
		{
			/* On change la valeur si et seulement si la nouvelle volonté est differente de l'actuelle */
			if (mAudioManager.isSpeakerphoneOn() != bSpeakerOn)
			{	
				// Acts only when the wanted state differs. Voice-call solo, chosen from the state
				// before the change, is turned off when leaving speaker mode and on when entering
				// it.
				if (mAudioManager.isSpeakerphoneOn())
					mAudioManager.setStreamSolo(AudioManager.STREAM_VOICE_CALL, false);
				else
					mAudioManager.setStreamSolo(AudioManager.STREAM_VOICE_CALL, true);
				/* Si SDK inferieur 2.0 -> deprecated */
				if (PhoneContext.getContext().getSDKVersion() < Build.VERSION_CODES.ECLAIR)
				{
					// Below API level 5 (ECLAIR) routing uses the older setRouting call; newer
					// versions use setSpeakerphoneOn.
					mAudioManager.setRouting(AudioManager.MODE_IN_CALL, bSpeakerOn ? AudioManager.ROUTE_SPEAKER : AudioManager.ROUTE_EARPIECE,
							AudioManager.ROUTE_ALL);
				}
				else
				{
					I6_log.d(TAG, "Change speaker state " + bSpeakerOn);
					mAudioManager.setSpeakerphoneOn(bSpeakerOn);
				}
			}
			// Returns the state read back from AudioManager, so a request the system ignores shows
			// as the old value.
			return mAudioManager.isSpeakerphoneOn();
		}
		else
		{
			I6_log.e(TAG, "Failed to change speaker state, AudioManager NULL!");
			return false;
		}
	}

	public boolean setToggleSpeaker()
	{
		AudioManager mAudioManager = PhoneContext.getContext().getAudioManager();
		// Flips the current state through setSpeakerState and returns the state read back.
		return setSpeakerState(!mAudioManager.isSpeakerphoneOn());
	}

	public boolean isSpeakerOn()
	{
		AudioManager mAudioManager = PhoneContext.getContext().getAudioManager();
		return mAudioManager.isSpeakerphoneOn();
	}

	public static String getAppPath()
	{
		// Gives the DCIM folder of primary external storage with a trailing slash, for example
		// /storage/emulated/0/DCIM/.
		return String.format("%s/DCIM/", Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	public static boolean isSdPresent()
	{
		// Only MEDIA_MOUNTED counts, so a read-only mount gives false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public int getState()
	{
		return mState;
	}

	public void setState(int state)
	{
		// Any state but STATE_RINGING stops a playing ringtone, and cancels the vibrator when
		// mVibratorStarted is set; going from ringing to ringing stops nothing.
		if (state != MediaKernel.STATE_RINGING)
		{
			if(mRingTone != null)
			{
				if (mRingTone.isPlaying())
				{
					I6_log.t(TAG, "Stop RINGTONE !");
					mRingTone.stop();
				}
			}
            if(mVibratorStarted)
            {
                if(mVibrator != null)
                {
                    I6_log.t(TAG, "Stop vibrator !");
                    mVibrator.cancel();
                }
            }
		}
		I6_log.t(TAG, "New state " + mState+ " -> "  + state);
		mState = state;
	}

	public boolean isDisconnected()
	{
		return disconnected;
	}

	public void setDisconnected(boolean disconnected)
	{
		this.disconnected = disconnected;
		// Only true forces STATE_DISCONNECTED; false leaves mState unchanged.
		if (disconnected)
			setState(STATE_DISCONNECTED);
	}
	
	public boolean isInitialized()
	{
		return mInitialized;
	}
	
	public boolean isStarted()
	{
		return mStarted;
	}

	//Native AEC 
	public boolean isUseNativeAEC()
	{
		return mUseNativeAEC;
	}
	
	public void setUseNativeAEC(boolean useAEC)
	{	
		I6_log.d(TAG,"Set Native AEC use : " + useAEC);
		mUseNativeAEC = useAEC;
		// The native side takes 1 or 0 rather than a boolean.
		if (useAEC)
			libffphone.ffphone_set_AEC_use(1);
		else
		    libffphone.ffphone_set_AEC_use(0);
	}
	
	//Android embedded AEC
	public boolean isUseAndroidAEC()
	{
		return mUseAndroidAEC;
	}
	
	public void setUseAndroidAEC(boolean useAEC)
	{	
		I6_log.d(TAG,"Set Android embedded AEC use : " + useAEC);
		mUseAndroidAEC=useAEC;
	}
		
	// Video use at startup.
	public void setAudioVideoFromConf()
	{
		// Set video use.
		libffphone.ffphone_video_activation(Phone.getInstance().getConfig().getPhone_cfg().getVideo_use(), Phone.getInstance().getConfig().getPhone_cfg().getCamera_state());
		// Reads the use flags and camera and micro states from Phone's config, and sends video
		// before audio to the native side.
		libffphone.ffphone_audio_activation(Phone.getInstance().getConfig().getPhone_cfg().getAudio_use(), Phone.getInstance().getConfig().getPhone_cfg().getMicro_state());
	}
	
    public boolean isNetworkAvailable()
    {
        boolean netAvail = false;
        try
        {
            // A failure getting the service or its info, or no active network, gives false.
            ConnectivityManager conMan = (ConnectivityManager) PhoneContext.getContext().getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMan.getActiveNetworkInfo();

            if(netInfo == null)
            {
                I6_log.d(TAG, "isNetworkAvailable: no network info!");
            }
            else
            {
                I6_log.d(TAG, "isNetworkAvailable: net status " + netInfo.isAvailable());
                netAvail = netInfo.isAvailable();
            }
        }
        catch (Exception e)
        {
            I6_log.e(TAG, "Failed to get network info " + e.getMessage());
            e.printStackTrace();
        }

        return netAvail;
    } 
    
    public int getQosCounter(ePhoneQosCpt counter)
    {
    	return libffphone.qos_get_counter(counter);
    }
    
    public void acquireScreen()
    {
    	// SCREEN_BRIGHT_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired and
    	// keeps it bright until releaseScreen.
    	mScreenLock = PhoneContext.getContext().getPowerManager().newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "libi6net_phone");
            
        if (mScreenLock != null)
        {
                mScreenLock.acquire();
        }
    }
    
    public void releaseScreen()
    {
        if (mScreenLock != null)
        {
                // Nulling the field lets hangup's check skip a second release.
                mScreenLock.release();
                mScreenLock = null;
        }	    	
    }
    
    public long getAudioPlyNumberBytesSent()
    {
        return mAudioPlyNumberBytesSent;
    }
    
    public void addAudioPlyNumberBytesSent(int sizeOfBytes)
    {
        mAudioPlyNumberBytesSent += sizeOfBytes;
    }
    
    public void resetAudioPlyNumberBytesSent()
    {
        mAudioPlyNumberBytesSent = 0;
    }
    
    public void setAudioTimeLastPlayed(long time)
    {
        mAudioTimeLastPlayed = time;
    }
    
    public long getAudioTimeLastPlayed()
    {
        return mAudioTimeLastPlayed;
    }
    
    public void setAudioPlayStartTime(long time)
    {
    	I6_log.d(TAG,"AudioPlayStartTime:"+time);
        mAudioPlayStartTime = time;
    }
    
    public void resetAudioPlayStartTime()
    {
        mAudioPlayStartTime = 0;
    }
        
    public long getAudioPlayStartTime()
    {
        return mAudioPlayStartTime;
    }  
    
    public boolean isPlayerStartToPlay()
    {    
        return mPlayerStartToPlay;
    }
    
    public void setPlayerStartToPlay(boolean isStart)
    {
    	I6_log.d(TAG,"setPlayerStartToPlay:"+isStart);
        mPlayerStartToPlay = isStart;
    }
}
