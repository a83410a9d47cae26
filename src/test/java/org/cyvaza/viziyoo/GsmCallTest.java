/*
 * Sends the telephony broadcasts that the app's receivers listen to, and checks how the shared
 * PhoneContext, the ongoing notification and the GSM screens follow a call. Each test starts from
 * an idle call state with no GSM handler. Broadcasts are delivered by idling the main looper. The
 * PHONE_STATE intents carry no state extras, so the call state and the caller number are set on
 * the shadow TelephonyManager first.
 */
package org.cyvaza.viziyoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cyvaza.libi6net_phone.Phone;
import org.cyvaza.libi6net_phone.PhoneContext;
import org.cyvaza.viziyoo.utils.AppliDefines;
import org.cyvaza.viziyoo.utils.ViziyooTools;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowTelephonyManager;

/** GSM calls as the receivers of the manifest see them, and the screens they lead to. */
@RunWith(RobolectricTestRunner.class)
public class GsmCallTest {
	final Application app = RuntimeEnvironment.getApplication();
	ShadowTelephonyManager phone;
	ShadowNotificationManager notifications;

	@Before
	public void idle() {
		phone = shadowOf(app.getSystemService(TelephonyManager.class));
		notifications = shadowOf(app.getSystemService(NotificationManager.class));
		PhoneContext.getContext().setAppContext(app);
		PhoneContext.getContext().setGsmCallState(TelephonyManager.CALL_STATE_IDLE);
		PhoneContext.getContext().setGsmHandler(null);
	}

	void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Idling delivers the broadcast and any messages its receivers post to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	Notification ongoing() {
		// Null when no notification with the app's id is showing.
		return notifications.getNotification(ViziyooTools.NOTIFICATION_ID);
	}

	void noDataNetwork() {
		// A null active network is how the receivers and screens below see that there is no data
		// connection.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	@Test
	public void anOutgoingCallIsTrackedFromDialToHangup() {
		broadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL").putExtra("android.intent.extra.PHONE_NUMBER", "0612345678"));
		assertEquals("0612345678", PhoneContext.getContext().getGsmRemoteNumber());
		// An outgoing dial records call type 3, while a ringing call records type 2.
		assertEquals(3, PhoneContext.getContext().getGsmCallType());

		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		broadcast(new Intent("android.intent.action.PHONE_STATE"));
		Notification notification = ongoing();
		assertNotNull(notification);
		// The ongoing flag keeps the notification in place for as long as the call lasts.
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		// While data is available, the notification opens the main screen.
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

		ActivityController<GsmActivity> popup = Robolectric.buildActivity(GsmActivity.class).setup();
		// The speaker start flag is set to on before hangup, to check that going idle turns the
		// speaker on and sets the flag back to none.
		Phone.getInstance().setApplicationParam(AppliDefines.APPLICTX_SPEAKER_STATE_START, AppliDefines.APPLICTX_SPEAKER_STATE_START_ON);
		// No broadcast is sent here: changing the shadow call state and idling is enough for the
		// popup to finish and for the call data to be cleared.
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(popup.get().isFinishing());
		assertTrue(app.getSystemService(AudioManager.class).isSpeakerphoneOn());
		assertEquals(AppliDefines.APPLICTX_SPEAKER_STATE_START_NONE,
				Phone.getInstance().getApplicationParam(AppliDefines.APPLICTX_SPEAKER_STATE_START));
		// Hangup removes the notification and clears the remote number and the call state.
		assertNull(ongoing());
		assertEquals("", PhoneContext.getContext().getGsmRemoteNumber());
		assertEquals(TelephonyManager.CALL_STATE_IDLE, PhoneContext.getContext().getGsmCallState());
	}

	@Test
	public void aRingingCallKeepsTheCallersNumber() {
		// A ringing state carries the incoming number, which is kept as the remote number.
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "0611111111");
		broadcast(new Intent("android.intent.action.PHONE_STATE"));
		assertEquals("0611111111", PhoneContext.getContext().getGsmRemoteNumber());
		assertEquals(2, PhoneContext.getContext().getGsmCallType());
	}

	@Test
	public void withoutDataTheNotificationOpensTheNoDataScreen() {
		noDataNetwork();
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		// A connectivity change during an off-hook call with no data gives a notification that
		// opens the no-data screen.
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Intent opens = shadowOf(ongoing().contentIntent).getSavedIntent();
		assertEquals(NoDataNetActivity.class.getName(), opens.getComponent().getClassName());

		NoDataNetActivity screen = Robolectric.buildActivity(NoDataNetActivity.class, opens).setup().get();
		// The no-data layout's second child holds the message text.
		ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(app.getString(R.string.msg_noDataNet), ((TextView) layout.getChildAt(1)).getText().toString());
	}

	@Test
	public void duringACallWithoutDataTheStartScreensOpenTheNoDataScreen() {
		noDataNetwork();
		phone.setSimState(TelephonyManager.SIM_STATE_READY);
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		// With the SIM ready and a call off hook, the logo screen starts the no-data screen as
		// soon as it is created.
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).create().get();
		assertEquals(NoDataNetActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());

		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.prefKeyPseudo), "33612345678").commit();
		// Given a stored pseudo, the main screen also starts the no-data screen when it is
		// created.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
		assertEquals(NoDataNetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theGsmPopupLaunchesVideoCancelsAndNotifiesWhenLeft() {
		GsmActivity popup = Robolectric.buildActivity(GsmActivity.class).setup().get();
		// The launch button opens the main screen, and cancel then finishes the popup.
		popup.findViewById(R.id.butLaunchVideo).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
		popup.findViewById(R.id.butCancel).performClick();
		assertTrue(popup.isFinishing());

		ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
		// An accelerometer is added so that the popups built next register a sensor listener,
		// which destroy must remove.
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<GsmActivity> left = Robolectric.buildActivity(GsmActivity.class).setup();
		ActivityController<GsmActivity> next = Robolectric.buildActivity(GsmActivity.class).setup();
		// Pausing a popup finishes it and leaves the ongoing notification showing.
		left.pause();
		assertTrue(left.get().isFinishing());
		assertNotNull(ongoing());
		int listening = sensors.getListeners().size();
		left.stop().destroy();
		assertEquals(listening - 1, sensors.getListeners().size());
		// A PHONE_STATE broadcast while the call is idle finishes the other popup as well.
		broadcast(new Intent("android.intent.action.PHONE_STATE"));
		assertTrue(next.get().isFinishing());

		// GsmLaunchVideo lays out a launch button with the same id.
		GsmLaunchVideo launch = Robolectric.buildActivity(GsmLaunchVideo.class).setup().get();
		assertNotNull(launch.findViewById(R.id.butLaunchVideo));
	}
}
