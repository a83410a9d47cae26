/*
 * Tracks GSM call progress in the shared PhoneContext and reacts when a call ends. An
 * outgoing-call broadcast records the dialled number and marks the call as outgoing and begun; any
 * other broadcast registers a call-state listener, once per receiver instance. The listener
 * records an incoming call on RINGING, and on the first OFFHOOK after a call began it marks the
 * call RUNNING and posts a notification. On IDLE it sends MSG_GSM_HANGUP to the registered
 * handler, clears the call data, restores a saved speaker state and sets the state back to IDLE.
 */
package org.cyvaza.viziyoo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.cyvaza.libi6net_phone.Phone;
import org.cyvaza.libi6net_phone.PhoneContext;
import org.cyvaza.viziyoo.utils.AppliDefines;
import org.cyvaza.viziyoo.utils.ViziyooTools;

public class GsmCallReceiver extends BroadcastReceiver {
	private static final String TAG = GsmCallReceiver.class.getCanonicalName();

	private Context mContext;
	private TelephonyManager mTM;
	/**
	 * Created on the first non-outgoing broadcast this instance receives; the null check keeps it
	 * from being registered twice with the TelephonyManager.
	 */
	private GsmPhoneStateListener mGsmPhoneEventListener;

	/**
	 * Held between acquireScreen and releaseScreen; null while no lock is held.
	 */
	private PowerManager.WakeLock mScreenLock;

	public void onReceive(Context context, Intent intent) {

		if( isPhoneConfigureForGsmCall(context) ) {
			mContext = context;
			
			int state = 0;
			Log.d(TAG, "BroadcastReceiver: intent "+intent.getAction());
			// NEW_OUTGOING_CALL carries the dialled number in the PHONE_NUMBER extra; the begin
			// flag set here lets the later OFFHOOK post the notification.
			if( intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL") ) {
				String phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
	            Log.d(TAG, "New outgoing call " + phoneNumber);
				// Marks an outgoing call; the listener marks an incoming one.
				PhoneContext.getContext().setGsmCallType(PhoneContext.GSM_OUTGOING_CALL);
				PhoneContext.getContext().setGsmRemoteNumber(phoneNumber);
				PhoneContext.getContext().setBeginCallTraited(true);
			} else {
			// get the phone state to check if phone state is ringing
				if( mGsmPhoneEventListener == null ) {
					
				mGsmPhoneEventListener = new GsmPhoneStateListener(mContext, intent);
				mTM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				state =  PhoneStateListener.LISTEN_CALL_STATE;
				mTM.listen(mGsmPhoneEventListener, state);
				}
			}
		}
	}

	public class GsmPhoneStateListener extends PhoneStateListener {

		private String  TAG = GsmPhoneStateListener.class.getCanonicalName();
		private Context mContext;

		/**
		 * -1 is not a call state, so the first callback is always logged as a change.
		 */
		private int	mPreviousState = -1;

		public GsmPhoneStateListener(Context context, Intent intent) {
			mContext = context;
		}


		public void onCallStateChanged(int state, String incomingNumber) {
			if( mPreviousState != state ) {
				Log.d(TAG, "PhoneListener state change: " + state + " from " + incomingNumber + ": " + mPreviousState + " => " + state);
				mPreviousState = state;
			} else {
				Log.d(TAG, "PhoneListener state change: " + state + " from " + incomingNumber);
			}
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				Log.d(TAG, "New Phone State RINGING");
				// isPhoneConfigureForGsmCall returns true, so every ringing call records its
				// number, the begin flag and the incoming type.
				if(isPhoneConfigureForGsmCall(mContext)) {
						PhoneContext.getContext().setGsmRemoteNumber(incomingNumber);
						PhoneContext.getContext().setBeginCallTraited(true);
						PhoneContext.getContext().setGsmCallType(PhoneContext.GSM_INCOMING_CALL);

				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				Log.d(TAG, "Hangup call. remove notif");
				
				// Null when no screen has registered a handler, in which case no hangup message is
				// sent.
				Handler gsmVideoActivityHandler = PhoneContext.getContext().getGsmHandler();
				if( gsmVideoActivityHandler != null ) {
					// MSG_GSM_HANGUP tells GsmActivity the call ended; sendEmptyMessage returns false
					// when the handler's queue is no longer running.
					if( !gsmVideoActivityHandler.sendEmptyMessage(AppliDefines.MSG_GSM_HANGUP) ) {
						Log.e(TAG, "Failed to send HANGUP to GsmVideoActivity");
					}
				}
				ViziyooTools.removeNotifPhoneRunning(mContext);
				// Clearing the begin flag means a later OFFHOOK with no new RINGING or outgoing
				// broadcast before it will not post the notification.
				PhoneContext.getContext().setGsmRemoteNumber("");
				PhoneContext.getContext().setBeginCallTraited(false);
				// If state is IDLE, phone alway not in RINGING...
				if( PhoneContext.getContext().getGsmCallState() != PhoneContext.GSM_CALL_STATE_IDLE ) {
					// The speaker is restored only if the call had not already returned to IDLE: a
					// saved ON turns it on, any other value but NONE turns it off, and the value
					// is then reset to NONE so it is applied once.
					AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
					// If speaker was started before the remote call.
					// After the remote call, go back to the previous speaker state.
					if( Phone.getInstance().getApplicationParam(AppliDefines.APPLICTX_SPEAKER_STATE_START) != AppliDefines.APPLICTX_SPEAKER_STATE_START_NONE ) {
						if( Phone.getInstance().getApplicationParam(AppliDefines.APPLICTX_SPEAKER_STATE_START) == AppliDefines.APPLICTX_SPEAKER_STATE_START_ON) {
							PhoneContext.getContext().getMediaKernel().setSpeakerState(am, true);
						} else {
							PhoneContext.getContext().getMediaKernel().setSpeakerState(am, false);
						}
						Phone.getInstance().setApplicationParam(AppliDefines.APPLICTX_SPEAKER_STATE_START, AppliDefines.APPLICTX_SPEAKER_STATE_START_NONE);
					}
				}
				PhoneContext.getContext().setGsmCallState(PhoneContext.GSM_CALL_STATE_IDLE);

				break;

			// The RUNNING check stops repeated OFFHOOK callbacks within one call from posting the
			// notification again.
			case TelephonyManager.CALL_STATE_OFFHOOK: // Not send when user hangup a call. 
				// Display the notification at the start of call.
				if( PhoneContext.getContext().isBeginCallTraited() &&
					PhoneContext.getContext().getGsmCallState() != PhoneContext.GSM_CALL_STATE_RUNNING ) {
					Log.d(TAG, "Launch Notification");
					PhoneContext.getContext().setGsmCallState(PhoneContext.GSM_CALL_STATE_RUNNING);
					ViziyooTools.notifyPhoneRunning(mContext);
					
				}else {
					Log.d(TAG, "Don't launch notification. state="+PhoneContext.getContext().getGsmCallState()+"/beginCall="+PhoneContext.getContext().isBeginCallTraited());
				}

				break;

			default:

				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}

		public void onServiceStateChanged(ServiceState serviceState) {
			Log.d(TAG, "onServiceStateChanged : " + serviceState);
			super.onServiceStateChanged(serviceState);
		}

	}

	// Every call is handled
	private boolean isPhoneConfigureForGsmCall(Context context) {
		return true;
	}

	public void acquireScreen() {
		// Uses mContext, which only onReceive sets, so onReceive must run first;
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired.
		mScreenLock = ((PowerManager) mContext.getSystemService( Context.POWER_SERVICE)).newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, 
				"libviziyoo");
		if( mScreenLock != null ) {
			Log.d(TAG, "acquire screen");
			mScreenLock.acquire(); 
		}
	}

	public void releaseScreen() {
		// Nulling the lock after release makes a second call do nothing.
		if(mScreenLock != null ) {
			Log.d(TAG, "release screen");
			mScreenLock.release();
			mScreenLock = null;
		}
	}

}
