/*
 * Runs the phone library against a RelayServer on a local port, with the main screen opened first
 * so events from the library have a screen to reach. Each test points the Phone singleton's RTMP
 * server at the relay and calls start when it needs a connection. Teardown hangs up, stops the
 * phone, drains the main looper and closes the relay. RelayPeer plays the far user on the same
 * relay for calls and texts.
 */
package org.cyvaza.viziyoo;

import static org.cyvaza.viziyoo.RelayPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;

import java.lang.ref.WeakReference;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cyvaza.libi6net_phone.I6netDefines;
import org.cyvaza.libi6net_phone.Phone;
import org.cyvaza.libi6net_phone.PhoneConfiguration;
import org.cyvaza.libi6net_phone.PhoneContext;
import org.cyvaza.libi6net_phone.media.MediaKernel;
import org.cyvaza.relay.RelayServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/** The phone library as the app calls it, with the main screen in front to take its events. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	static final String ME = "33699999999";
	static final String PEER = "33612345678";
	final Application app = RuntimeEnvironment.getApplication();
	RelayServer relay;
	/**
	 * Lines the relay reports, added from its own threads and read by waitFor on the test thread.
	 */
	final List<String> console = new CopyOnWriteArrayList<>();
	Phone phone;

	@Before
	public void frontScreen() throws Exception {
		// Port 0 lets the relay pick a free port, and console::add collects what it reports.
		relay = new RelayServer(0, console::add);
		Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("OpenSettings", "yes")).setup();
		phone = Phone.getInstance();
		phone.getConfig().setRtmpServer("127.0.0.1:" + relay.getPort());
	}

	@After
	public void stop() throws Exception {
		// Hangup comes before stop, and the looper is idled to run what they post before the relay
		// is closed.
		phone.hangup();
		phone.stop();
		shadowOf(Looper.getMainLooper()).idle();
		relay.close();
	}

	void start() {
		// Initializes with the appli name, the package and ME as the user, then starts. Start
		// returns before the connection is up, so waitFor polls until the phone no longer reports
		// that it is disconnected.
		assertEquals(I6netDefines.RETCODE_OK, phone.initialize("Viziyoo", app.getPackageName(), ME, "", I6netDefines.LEVEL_ERROR));
		assertEquals(I6netDefines.RETCODE_OK, phone.start());
		waitFor(() -> !phone.isDisconnected());
	}

	@Test
	public void theLifecycleKeepsVersionsStartsStopsAndDestroys() {
		start();
		assertEquals("1.2", phone.getConfig().getPhone_cfg().getAppVersion());
		assertEquals(7, phone.getConfig().getPhone_cfg().getAppCodeVer());
		assertEquals("V1.19", phone.getConfig().getPhone_cfg().getAppLibVersion());
		assertEquals(ME, phone.getConfig().getPhone_cfg().getUserid());
		PhoneContext.getContext().setGsmLocalNumber("0612345678");
		// A national number is stored with the prefix 33 in place of its leading 0.
		assertEquals("33612345678", PhoneContext.getContext().getGsmLocalNumber());
		assertTrue(phone.isInitialized() && phone.isStarted());
		assertEquals(Phone.STATE_IDLE, phone.getState());

		assertEquals(I6netDefines.RETCODE_OK, phone.stop());
		assertFalse(phone.isStarted());
		PhoneConfiguration config = phone.getConfig();
		phone.destroy();
		// Destroy drops the old configuration, so the next instance holds a new one.
		assertNotSame(config, Phone.getInstance().getConfig());
		WeakReference<Phone> destroyed = new WeakReference<>(phone);
		// The field is moved to the fresh instance so that teardown does not act on the destroyed
		// phone.
		phone = Phone.getInstance();
		finalized(destroyed);
	}

	/** A phone left to the garbage collector stops the kernel when finalized: let that happen now. */
	static void finalized(WeakReference<Phone> phone) {
		// System.gc is only a request, so it is repeated until the weak reference clears, and
		// runFinalization then runs the collected phone's finalizer. The loop does not end while
		// anything else still holds the phone.
		while (phone.get() != null) {
			System.gc();
		}
		System.runFinalization();
	}

	@Test
	public void anAudioCallPlaysThePeersSoundAndSendsTheMicrophone() throws Exception {
		// Audio and the default microphone are switched on before start.
		phone.getConfig().setAudioUse(true);
		phone.getConfig().setDefMicroUse(true);
		start();
		try (RelayPeer peer = new RelayPeer(relay.getPort(), PEER)) {
			assertTrue(phone.dial(PEER));
			// The dial reaches the peer as INVITE and is answered with ACCEPT, which moves the
			// kernel to the running call state.
			peer.expect("INVITE");
			peer.send("ACCEPT");
			waitFor(() -> MediaKernel.getInstance().getState() == Phone.STATE_RUNNING_CALL);
			// A line longer than six characters carries data after the keyword AUDIO and its
			// space.
			assertTrue(peer.expect("AUDIO ").length() > 6);
			// 320 zero bytes are sent as the peer's audio, base64 encoded. The player starting
			// shows that they reached the kernel.
			peer.send("AUDIO " + Base64.getEncoder().encodeToString(new byte[320]));
			waitFor(() -> MediaKernel.getInstance().isPlayerStartToPlay());
			assertTrue(phone.sendDTMF("5"));
			peer.expect("DTMF 5");
		}
	}

	@Test
	public void textsReachTheirUserAndWarningsTheServer() throws Exception {
		start();
		try (RelayPeer peer = new RelayPeer(relay.getPort(), PEER)) {
			assertTrue(phone.sendText("hello", PEER));
			// Texts travel as TEXT followed by the base64 of their UTF-8 bytes.
			assertEquals("TEXT " + Base64.getEncoder().encodeToString("hello".getBytes("UTF-8")), peer.expect("TEXT"));
			assertTrue(phone.sendWarning("camera busy"));
			// Warnings go to the relay itself, which reports them with the sender's user id.
			waitFor(() -> console.contains("WARNING " + ME + ": camera busy"));
		}
	}

	@Test
	public void theDevicesFollowTheirSwitches() {
		start();
		phone.deactivateMicrophone();
		assertFalse(MediaKernel.getInstance().isMicrophoneActivated());
		phone.activateMicrophone();
		assertTrue(MediaKernel.getInstance().isMicrophoneActivated());
		assertTrue(phone.setSpeakerState(true));
		assertTrue(phone.getSpeakerState());

		// In vibrate ringer mode the ring tone makes the device vibrate, and the phone state
		// becomes ringing.
		app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		phone.startRingTone();
		assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
		assertEquals(Phone.STATE_RINGING, phone.getState());
		phone.stopRingTone();
		assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());

		MediaKernel.getInstance().acquireScreen();
		// The wake lock is the latest one created, as the shadow power manager records it.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		MediaKernel.getInstance().releaseScreen();
		assertFalse(lock.isHeld());
	}

	@Test
	public void thePictureSizeIsMatchedToTheCamera() {
		PhoneConfiguration config = phone.getConfig();
		// Asking for 352 by 288 gives a preview of 320 by 240.
		config.setPictureSize(352, 288);
		assertEquals(320, config.getPreviewWidth());
		assertEquals(240, config.getPreviewHeight());
		// An empty server still yields a URI that starts with rtmp.
		config.setRtmpServer("");
		assertTrue(config.getPhone_cfg().getUri().startsWith("rtmp://"));
	}
}
