/*
 * Shows a popup during a GSM call that offers to open MainActivity, and wakes the screen over the
 * keyguard when a data network is up. The popup registers its Handler in PhoneContext so
 * GsmCallReceiver can post MSG_GSM_HANGUP; that message hangs up the media session, cancels the
 * notification and finishes. Pausing always finishes the popup and, unless a hangup arrived, posts
 * an ongoing notification that reopens MainActivity. Until it is destroyed, an orientation
 * listener counts rotations and relaunches the popup on every second one, if the call is still
 * running and the video activity is not started.
 */
package org.cyvaza.viziyoo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyvaza.libi6net_phone.PhoneActivity;
import org.cyvaza.libi6net_phone.PhoneContext;
import org.cyvaza.libi6net_phone.media.MediaKernel;
import org.cyvaza.libi6net_phone.tools.I6_log;
import org.cyvaza.viziyoo.utils.AppliDefines;
import org.cyvaza.viziyoo.utils.ViziyooTools;

public class GsmActivity extends PhoneActivity {

	private static String TAG = GsmActivity.class.getCanonicalName();
	private OrientationEventListener mListener;
	private Handler mHandler;
	/**
	 * Last quantized orientation in degrees (0, 90, 180 or 270); the starting -1 equals
	 * ORIENTATION_UNKNOWN, so the first sensor callback only records a baseline.
	 */
	private int mOrientation = -1;
	/**
	 * Flipped on each orientation change, so only every second change can trigger a relaunch.
	 */
	private boolean mHaveOneRotation = false;
	private boolean mIsStarted = false;
	/**
	 * Set by the hangup message before finish, so the onPause that follows skips the notification;
	 * cleared again in onResume.
	 */
	private boolean mRcvHangup = false;


	private LinearLayout mMainLayout;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		// The keyguard, show-when-locked and screen-on flags are added only when a data network is
		// available; otherwise the window gets none of them.
		if( isNetworkAvailable() ) {
			Log.d(TAG, "Unlock window");
			Window wind = this.getWindow();
			wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		} else {
			Log.e(TAG, "No Data network available");
		}


		setContentView(R.layout.gsm_launch_video);

		// Get the main layout to valid click in
		mMainLayout = (LinearLayout)findViewById(R.id.mainLayoutPopupGsmAsk);

		ImageView cnxStatus = (ImageView)findViewById(R.id.title_cnxstatus);
		cnxStatus.setVisibility(View.INVISIBLE);

		SharedPreferences mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		String appliTitle = mSharedPrefs.getString(getString(R.string.prefKeyAppliName), "Viziyoo");
		TextView title = (TextView) findViewById(R.id.title_appliName);
		title.setText(appliTitle);


		Button butLaunchVideo = (Button)findViewById(R.id.butLaunchVideo);
		butLaunchVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(GsmActivity.this, MainActivity.class);
				I6_log.d(TAG, "Launch Viziyoo");
				startActivity(intent);
			}
		});

		Button butCancel= (Button)findViewById(R.id.butCancel);
		butCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GsmActivity.this.finish();
			}
		});

		// Listen to orientation
		mListener = new OrientationEventListener(getApplicationContext()) {
			@Override
			public void onOrientationChanged(int orient) {
				// quantize to 90 degree
				int newOrientation = ((orient + 45) / 90 * 90) % 360;

				// The line above rounds to the nearest multiple of 90: a reading of 50 gives (95 /
				// 90 * 90) % 360 = 90, and 350 gives 395 / 90 * 90 = 360, which wraps to 0.
				if (mOrientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
					// set initial orientation
					mOrientation = newOrientation;
					return;
				} // end of first orientation notification

				if (newOrientation != mOrientation) {
					Log.d(TAG, "Orientation change " + orient + ": " + mOrientation + " -> " + newOrientation);
					mOrientation = newOrientation;
					// Act only on every second orientation change
					if( mHaveOneRotation ) {
						// A relaunch needs PhoneContext to report that the GSM video activity is
						// not started and the call state is RUNNING; for example, turning 0 -> 90
						// arms the flag and 90 -> 180 fires.
						mHaveOneRotation = false;
						// Activity not build
						if (!PhoneContext.getContext().isGsmVideoActivityStarted() && PhoneContext.getContext().getGsmCallState() == PhoneContext.GSM_CALL_STATE_RUNNING) {
							Intent intent = new Intent(GsmActivity.this, GsmActivity.class);
							I6_log.d(TAG, "Launch Launcher Viziyoo");
							startActivity(intent);
						} 

					} else {
						mHaveOneRotation = true;
					}
				}
			}
		};
		// The listener stays enabled after finish until onDestroy disables it.
		mListener.enable();

		// MSG_GSM_HANGUP is the hangup sent by GsmCallReceiver when the call state returns to IDLE.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.d(TAG, "Rcv msg " + msg.what);
				switch ( msg.what ) {
				// Received Hangup from GSM
				case AppliDefines.MSG_GSM_HANGUP:
					// Must be set before finish so that onPause, run on the way out, does not post
					// the notification that removeNotifPhoneRunning has just cancelled.
					mRcvHangup = true;
					MediaKernel.getInstance().hangup();
					removeNotifPhoneRunning();
					GsmActivity.this.finish();

					break;
				}
			}
		};
		// The receiver reads this handler from PhoneContext; onDestroy clears it, unless a newer
		// popup registered its own, so no message is sent to a finished activity.
		PhoneContext.getContext().setGsmHandler(mHandler);
	}


	// called by PhoneActivity
	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		mIsStarted = true;
		mRcvHangup = false;
	}

	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();

		// A pause with no hangup means the call goes on in the background, so the ongoing
		// notification is posted to let the user reopen the app.
		if( !mRcvHangup ) {
			notifyPhoneRunning();
		}
		Log.d(TAG, "End this activity");
		// The popup never survives a pause; it is only brought back by a new launch, or by its
		// orientation gesture until it is destroyed.
		finish();
		mIsStarted = false;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.d(TAG, "onDestroy called");
		mListener.disable();
		// Clears the shared handler only if it is still this instance's; if a relaunched popup has
		// already called setGsmHandler, its handler is left in place.
		if (PhoneContext.getContext().getGsmHandler() == mHandler)
			PhoneContext.getContext().setGsmHandler(null);

	}

	// onTouchEvent: return y from feedback. Difficult to use it.
	public boolean onTouchEvent(MotionEvent event) {
		if( BuildConfig.DEBUG ) { Log.d(TAG, "onTouchEvent touch Y " + event.getY() + " mainLayoutBottom Y " + mMainLayout.getBottom()); }
		// Touches below the main layout close the popup: with a bottom of 400, a touch at Y 520
		// finishes it, while one at 300 is only consumed.
		if( event.getY() > mMainLayout.getBottom() ) {
			if( BuildConfig.DEBUG ) { Log.d(TAG, "Click below activity. Close activity"); }
			finish();
		}
		// Always true, so every touch is consumed whether or not it closed the activity.
		return true; 
	}


	// onTouch: do not use it.
	public boolean onTouch(View v, MotionEvent event) {
		Log.d(TAG, " touch x " + event.getX() + " y " + event.getY());
		Log.d(TAG, " view left " + v.getLeft() + " top " + v.getTop() + " rigth " + v.getRight() + " bottom " + v.getBottom());
		return true;
	}


	public void notifyPhoneRunning() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Exemple de création de notification
		Notification notification = new Notification(R.drawable.eyes_notif_b, getString(R.string.notif), System.currentTimeMillis());
		// FLAG_ONGOING_EVENT keeps the user from clearing the notification; only a cancel with
		// NOTIFICATION_ID removes it.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		// By clicking on the notification, get back on this application
		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent
		.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// SINGLE_TOP with ACTION_MAIN reuses a MainActivity already on top; FLAG_CANCEL_CURRENT
		// replaces any earlier pending intent with request code 0.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		// Notification title
		String notificationTitle = getString(R.string.notif_titleShowVideo);
		String notificationDesc = getString(R.string.notif_msgShowVideo);
		notification.setLatestEventInfo(this, notificationTitle, notificationDesc, contentIntent);

		// Vibration pattern: no delay, then 200 ms on.
		notification.vibrate = new long[] { 0, 200 };

		// Replaces the icon given to the constructor, after setLatestEventInfo has run.
		notification.icon = R.drawable.eyes_notif;

		notificationManager.notify(ViziyooTools.NOTIFICATION_ID,
				notification);

	}

	/**
	 * Any exception from the service lookup or the cancel is logged and swallowed, so the hangup
	 * path still goes on to finish.
	 */
	public void removeNotifPhoneRunning() {
		try {
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager
			.cancel(ViziyooTools.NOTIFICATION_ID);
			Log.d(TAG, "Cancel notification");
		} catch (Exception e) {
			Log.e(TAG, "Failed to remove viziyoo notification: "	+ e.getMessage());
		}
	}

	/**
	 * Returns the active network's isAvailable, or false when there is no active network or the
	 * lookup throws.
	 */
	public boolean isNetworkAvailable() {
		boolean retval = false;
		try {

			ConnectivityManager conMan = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conMan.getActiveNetworkInfo();
			if( netInfo == null ) {
				Log.d(TAG, "isNetworkAvailable: no network info!");
			} else {
				Log.d(TAG, "isNetworkAvailable: net status "+netInfo.isAvailable());
				retval = netInfo.isAvailable(); 
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed to get network info " + e.getMessage());
			e.printStackTrace();
		}
		return retval;
	}
}
