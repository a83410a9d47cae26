package org.cyvaza.viziyoo;

import static org.cyvaza.viziyoo.RelayPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.ImageView;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.cyvaza.libi6net_phone.Phone;
import org.cyvaza.libi6net_phone.PhoneConfiguration;
import org.cyvaza.libi6net_phone.PhoneContext;
import org.cyvaza.relay.RelayServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The video screen on its own: settings applied, start and stop, error dialogs, GSM hang-up. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept as a field so tests can change the SIM and call state after setup.
	 */
	final ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
	ServerSocket server;

	@Before
	public void settings() throws Exception {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.prefKeyPseudo), "33699999999")
				.putString(app.getString(R.string.prefKeyRtmpServer), "127.0.0.1:" + server.getLocalPort())
				.putString(app.getString(R.string.prefKeyImgFmt), "cif")
				.putString(app.getString(R.string.prefKeyFps), "10")
				.putString(app.getString(R.string.prefKeyBitrate), "64000")
				.putString(app.getString(R.string.prefKeyTimeoutCnx), "30")
				.putString(app.getString(R.string.prefKeyTimeoutCall), "40")
				.putString(app.getString(R.string.prefKeyAudioCodec), "pcm_alaw").commit();
	}

	@After
	public void stop() throws Exception {
		Phone.getInstance().hangup();
		Phone.getInstance().stop();
		server.close();
	}

	String dialogMessage() {
		// getLatestAlertDialog is null until a dialog has been shown, so callers waiting for a
		// dialog check for null first.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void theSettingsReachTheLibraryWhichStarts() {
		GsmVideoActivity screen = Robolectric.buildActivity(GsmVideoActivity.class).setup().get();
		PhoneConfiguration config = Phone.getInstance().getConfig();
		// These values come straight from the preferences written in settings(): fps "10" becomes
		// 10, and the timeouts are multiplied by 1000.
		assertEquals("rtmp://127.0.0.1:" + server.getLocalPort(), config.getPhone_cfg().getUri());
		assertEquals("33699999999", config.getPhone_cfg().getUserid());
		assertEquals(10, config.getFps());
		assertEquals(30000, config.getTimeoutConnection());
		assertEquals(40000, config.getTimeoutCall());
		assertEquals("pcm_alaw", config.getRtmpAudioCodec());
		assertEquals(1, config.getPhone_cfg().getVideo_use());
		assertEquals(0, config.getPhone_cfg().getAudio_use());
		assertTrue(Phone.getInstance().isStarted());
		// Starting the video screen also launches the number popup.
		assertEquals(RemoteNumberActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutSimTheButtonStartsTheVideoAndADoubleTapFillsTheScreen() {
		// With no SIM the hang button starts the video instead, and its label changes from start
		// to close once the library is running.
		phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		GsmVideoActivity screen = Robolectric.buildActivity(GsmVideoActivity.class).setup().get();
		Button button = screen.findViewById(R.id.but_hang);
		assertEquals(app.getString(R.string.button_startVideo), button.getText().toString());
		button.performClick();
		assertTrue(Phone.getInstance().isStarted());
		assertEquals(app.getString(R.string.button_closeVideo), button.getText().toString());

		// Two clicks on the remote view set the full-screen flag on the library's event callback.
		screen.findViewById(R.id.view_frame_remote_video).performClick();
		screen.findViewById(R.id.view_frame_remote_video).performClick();
		assertTrue(PhoneContext.getContext().getCallBackEvt().isFullScreen());
	}

	@Test
	public void withoutDataNetworkTheScreenSaysSoAndOkCloses() {
		// No active network: the first screen shows the no-network message.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		GsmVideoActivity screen = Robolectric.buildActivity(GsmVideoActivity.class).setup().get();
		assertEquals(app.getString(R.string.msg_not_network), dialogMessage());

		// The network stays absent; adding an absent SIM selects the no-data message instead, and
		// its OK button finishes the screen once the looper runs.
		phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		GsmVideoActivity tablet = Robolectric.buildActivity(GsmVideoActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.msg_noDataNet), dialogMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tablet.isFinishing());
	}

	@Test
	public void anUnreachableOrLostServerShowsItsDialog() throws Exception {
		// The server socket is closed first, so the connection fails and the failure dialog's OK
		// finishes the screen.
		server.close();
		GsmVideoActivity screen = Robolectric.buildActivity(GsmVideoActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& app.getString(R.string.msg_cnx_failed).equals(dialogMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());

		// A new listener and address for the lost-connection case; the library is stopped first,
		// so the next screen starts it from scratch.
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.prefKeyRtmpServer), "127.0.0.1:" + server.getLocalPort()).commit();
		Phone.getInstance().stop();
		// The relay's console output is discarded.
		RelayServer relay = new RelayServer(server, line -> { });
		GsmVideoActivity lost = Robolectric.buildActivity(GsmVideoActivity.class).setup().get();
		waitFor(() -> !Phone.getInstance().isDisconnected());
		// Closing the relay after connecting shows the disconnect dialog and turns the LED red.
		relay.close();
		waitFor(() -> app.getString(R.string.msg_disconnect_from_server).equals(dialogMessage()));
		ImageView led = lost.findViewById(R.id.title_cnxstatus);
		assertEquals(R.drawable.led_red, shadowOf(led.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aGsmHangupEndsTheSession() {
		GsmVideoActivity screen = Robolectric.buildActivity(GsmVideoActivity.class).setup().get();
		// Only the off-hook state is broadcast; the return to idle is set on the shadow alone,
		// after which the screen must be finishing.
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		shadowOf(Looper.getMainLooper()).idle();
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}
}
