package org.cyvaza.libi6net_phone;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import org.cyvaza.libi6net_phone.media.MediaKernel;
import org.cyvaza.libi6net_phone.tools.I6_log;

/**
 * Periodically pings the media kernel. If no reply arrives within the timeout, it disconnects and
 * reconnects.
 */
public class WatchDogConnection {
	private static String TAG = WatchDogConnection.class.getCanonicalName();
	/**
	 * Static and created with the default Handler constructor, so it binds to the looper of the
	 * thread that first loads this class.
	 */
	private static Handler mLocalHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Handles replies arriving through the watchdog handler set in PhoneContext.
			// MSG_WATCHDOG_FAILED forces a reconnect and MSG_WATCHDOG_OK cancels the pending timeout.
			case I6netDefines.MSG_WATCHDOG_FAILED: {
				// reconnect to mediaKernel
					I6_log.t(TAG, "Watchdog response FAILED");
					mLocalHandler.removeCallbacks(timeoutWatchDog);
					PhoneContext.getContext().getMediaKernel().disconnect();
					PhoneContext.getContext().getMediaKernel().reconnect();
				}
				break;
			case I6netDefines.MSG_WATCHDOG_OK:
				I6_log.t(TAG, "Watchdog response OK");
				mLocalHandler.removeCallbacks(timeoutWatchDog);
				break;

			default:
				I6_log.t(TAG, "Unwanted rcv msg what " + msg.what);
			}
		}
	};
	private String mUserId;
	private Timer mTimerWatchDog;
	private boolean mEnable = false;
	private int mTimeout = 0;
	/**
	 * Runs on the Timer thread. The timeout is posted to mLocalHandler, so it fires on that
	 * handler's looper thread.
	 */
	private TimerTask mWatchDogTask = new TimerTask() {
		@Override
		public void run() {

			int curState = PhoneContext.getContext().getMediaKernel()
					.getState();
			// no ping while the media kernel is disconnected or in a call
			if (curState != MediaKernel.STATE_DISCONNECTED && curState != MediaKernel.STATE_RUNNING_CALL) {

				Log.d(TAG, "send watchdog");

				if (PhoneContext.getContext().getMediaKernel().sendPing() == 0) {
					Log.d(TAG, "Arm Watchdog timer "
							+ mTimeout + "ms");
					// Each successful ping arms a timeout. If pings come faster than replies,
					// several timeouts can be pending, and one removeCallbacks clears them all.
					mLocalHandler.postDelayed(timeoutWatchDog,
							mTimeout);
				} else {
					Log.d(TAG, "Failed to send PING");
				}
			}

		}

	};

	/**
	 * Static and shared by every instance, so a reply or timeout from one watchdog affects the
	 * others.
	 */
	private static Runnable timeoutWatchDog = new Runnable() {
		public void run() {
			Log.d(TAG, "WatchDog timeout");
			mLocalHandler.removeCallbacks(timeoutWatchDog);
			PhoneContext.getContext().getMediaKernel().disconnect();
			PhoneContext.getContext().getMediaKernel().reconnect();
		}
	};

	public WatchDogConnection(String userId) {
		// launch watchdog
		mUserId = userId;
		int freq = PhoneConfiguration.getInstance().getWatchDogFrequency();
		// A frequency of zero or less leaves the watchdog disabled. clean() then only logs, and
		// updateFrequency would hit a null timer.
		if (freq > 0) {
			mEnable = true;
			PhoneContext.getContext().setWatchDogHandler(mLocalHandler);
			mTimeout = PhoneConfiguration.getInstance().getWatchDogTimeout();
			// 20s when no timeout is configured
			if (mTimeout <= 0) {
				mTimeout = I6netDefines.WATCH_DOG_TIMEOUT;
			}
			Log.d(TAG, "Start watchdog timer with period " + freq
					+ "ms and timeout " + mTimeout);
			mTimerWatchDog = new Timer();
			// The first ping is sent immediately, then every freq milliseconds.
			mTimerWatchDog.scheduleAtFixedRate(mWatchDogTask, 0, freq);
		}
	}

	public void clean() {
		if (mEnable) {
			mEnable = false;
			Log.d(TAG, "Cleaning watchdog");
			PhoneContext.getContext().setWatchDogHandler(null);
			// A timeout that is already posted is removed, so it cannot trigger a reconnect.
			mLocalHandler.removeCallbacks(timeoutWatchDog);
			mTimerWatchDog.cancel();
			mTimerWatchDog = null;
		} else {
			Log.d(TAG, "Watchdog not launched");
		}
	}

	public void updateFrequency(int newFreq) {

		// Periods of 1000 ms or less are rejected. A TimerTask cannot be scheduled twice, so the
		// new Timer runs mWatchDogTask through a fresh task.
		if (newFreq > 1000) {
			Log.d(TAG, "New schedule for watch-dog " + newFreq);
			mTimerWatchDog.cancel();
			mTimerWatchDog = new Timer();
			mTimerWatchDog.scheduleAtFixedRate(new TimerTask() { public void run() { mWatchDogTask.run(); } }, 0, newFreq);
		} else {
			Log.e(TAG, "Cannot change watch-dog frequency, bad time " + newFreq);
		}

	}

}
