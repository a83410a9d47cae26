/*
 * Drives GsmVideoActivity and its RemoteNumberActivity popup over a real loopback socket: each
 * test binds a ServerSocket on a free port, writes it into the server preference, and either a
 * RelayServer serves it with RelayPeer as the remote phone, or the test accepts the app's
 * connection itself and plays the server. Phone, MediaKernel and PhoneContext are singletons
 * shared across tests, so stop() hangs up, stops the phone and clears the GSM remote number after
 * each one. Engine events come from other threads, so every check waits through waitFor or
 * RelayPeer.expect, which keep idling the main looper. A call goes openScreens, dial,
 * INVITE/ACCEPT, VIDEO frames, then popupClosed returns the popup's result to the video screen.
 */
package org.cyvaza.viziyoo;

import static org.cyvaza.viziyoo.RelayPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.cyvaza.host.ShadowSurfaceViewWithSurface;
import org.cyvaza.libi6net_phone.Phone;
import org.cyvaza.libi6net_phone.PhoneConfiguration;
import org.cyvaza.libi6net_phone.PhoneContext;
import org.cyvaza.libi6net_phone.media.MediaKernel;
import org.cyvaza.relay.RelayServer;
import org.cyvaza.viziyoo.utils.AppliDefines;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The video screen and its call set-up popup, through the relay, a socket playing the peer. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
	/**
	 * ME is stored as the app's pseudo; PEER is what the dialled national "06 12 34 56 78" becomes
	 * with country prefix 33, so the INVITE only reaches the peer if the app adds the prefix.
	 */
	static final String ME = "33699999999";
	static final String PEER = "33612345678";

	ServerSocket listener;
	RelayServer relay;
	/**
	 * Synchronized because the relay may add console lines while the test thread polls them with
	 * contains.
	 */
	final List<String> console = Collections.synchronizedList(new ArrayList<>());
	final Application app = RuntimeEnvironment.getApplication();
	ActivityController<GsmVideoActivity> video;
	IntentForResult popupRequest;
	RemoteNumberActivity popup;

	@Before
	public void settings() throws Exception {
		// Port 0 lets the system pick a free port; binding to loopback keeps the test off the
		// network.
		listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		// Registers two cameras with facing 0 and 1 (back and front), so switching cameras has a
		// second one to move to.
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			ShadowCamera.addCameraInfo(id, info);
		}
		server("rtmp://127.0.0.1:" + listener.getLocalPort());
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.prefKeyPseudo), ME)
				.putString(app.getString(R.string.prefKeyCountryCode), "FR")
				.putString(app.getString(R.string.prefKeyCountryName), "France")
				.putString(app.getString(R.string.prefKeyCountryPrefix), "33").commit();
	}

	@After
	public void stop() throws Exception {
		Phone.getInstance().hangup();
		Phone.getInstance().stop();
		// The GSM remote number lives in a shared singleton and would otherwise reach the next
		// test.
		PhoneContext.getContext().setGsmRemoteNumber("");
		listener.close();
		// relay stays null in tests that use openScreens and play the server themselves.
		if (relay != null) {
			relay.close();
		}
	}

	void server(String uri) {
		// commit is synchronous, so an activity built afterwards reads the new address.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.prefKeyRtmpServer), uri).commit();
	}

	/**
	 * The video screen starts the library, then its popup, which takes the library's events; the
	 * relay answers once both are up, as a server on the network would.
	 */
	void startVideoScreen() {
		openScreens();
		relay = new RelayServer(listener, console::add);
	}

	void openScreens() {
		video = Robolectric.buildActivity(GsmVideoActivity.class);
		// The popup controller is made before the video screen starts; Robolectric only records
		// the popup's start, so the test builds the popup itself and pairs it with the recorded
		// request.
		ActivityController<RemoteNumberActivity> popupController = Robolectric.buildActivity(RemoteNumberActivity.class);
		video.create().start();
		// Consumes the for-result request made during create/start; popupClosed later answers it
		// with this intent.
		popupRequest = shadowOf(video.get()).getNextStartedActivityForResult();
		assertEquals(RemoteNumberActivity.class.getName(), popupRequest.intent.getComponent().getClassName());
		popup = popupController.setup().get();
		// The video screen is made visible only after the popup exists.
		video.visible();
	}

	String message() {
		return ((TextView) popup.findViewById(R.id.message)).getText().toString();
	}

	void dial(String number) {
		// Waits for the connection, then 2 s more of looper time, because the number entry block
		// stays hidden for its first 2 s after connecting.
		waitFor(() -> !Phone.getInstance().isDisconnected());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		((TextView) popup.findViewById(R.id.autocomplete_number)).setText(number);
		popup.findViewById(R.id.button_ok).performClick();
	}

	/** Hands the popup's result to the video screen, which then comes back to the front. */
	void popupClosed() {
		waitFor(popup::isFinishing);
		// Feeds the popup's result code and intent into the video screen's onActivityResult, as
		// the system would when the popup finishes.
		shadowOf(video.get()).receiveResult(popupRequest.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
		video.resume();
	}

	void callConnected(RelayPeer peer) throws IOException {
		// Full outgoing set-up: the peer sees the INVITE, accepts, the media kernel reaches state
		// 1 with a camera, and a black 176x144 frame (176*144*3/2 = 38016 bytes) is sent before
		// the popup's result is handed back.
		dial("06 12 34 56 78");
		assertEquals("INVITE " + ME, peer.expect("INVITE"));
		peer.send("ACCEPT");
		waitFor(() -> MediaKernel.getInstance().getState() == 1 && MediaKernel.getInstance().getCamera() != null);
		peer.send("VIDEO 176 144 " + Base64.getEncoder().encodeToString(new byte[176 * 144 * 3 / 2]));
		popupClosed();
	}

	/** A frame of one colour, Y 81, V 240, U 90, which the engine turns into pure red. */
	static String redFrame(int width, int height) {
		// NV21 layout: width*height Y bytes, then interleaved V,U bytes for each 2x2 block;
		// 176x144 gives 25344 Y plus 12672 chroma bytes, 38016 in all.
		byte[] nv21 = new byte[width * height * 3 / 2];
		Arrays.fill(nv21, 0, width * height, (byte) 81);
		// Steps by two over the chroma area, V at even offsets and U at odd ones; the chroma
		// length w*h/2 is even for the sizes used, so i + 1 stays in range.
		for (int i = width * height; i < nv21.length; i += 2) {
			nv21[i] = (byte) 240;
			nv21[i + 1] = 90;
		}
		return "VIDEO " + width + " " + height + " " + Base64.getEncoder().encodeToString(nv21);
	}

	/** The picture last drawn on the remote video's surface (352x288 in the host). */
	static Bitmap shownPicture() {
		// The cast holds only while the remote preview uses the host's shadow surface holder; it
		// fails with ClassCastException otherwise.
		return ((ShadowSurfaceViewWithSurface.Holder) MediaKernel.getInstance().getRemotePreview().mHolder).getShownBitmap();
	}

	int led() {
		ImageView led = video.get().findViewById(R.id.title_cnxstatus);
		// Identifies which drawable resource the status LED currently shows, since drawables
		// themselves cannot be compared.
		return shadowOf(led.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void numberEntryDialsThePeerWhosePictureIsDrawn() throws Exception {
		startVideoScreen();
		assertEquals(app.getString(R.string.msg_connecting), message());
		try (RelayPeer peer = new RelayPeer(listener.getLocalPort(), PEER)) {
			waitFor(() -> !Phone.getInstance().isDisconnected());
			// Green LED once the library reports itself connected.
			assertEquals(R.drawable.led_green, led());
			View entry = popup.findViewById(R.id.blockSelectNumber);
			assertEquals(View.GONE, entry.getVisibility());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertEquals(View.VISIBLE, entry.getVisibility());

			dial("06 12 34 56 78");
			assertEquals("INVITE " + ME, peer.expect("INVITE"));
			peer.send("ACCEPT");
			waitFor(() -> MediaKernel.getInstance().getState() == 1 && MediaKernel.getInstance().getCamera() != null);

			// Pushes a 320x240 camera frame through the preview callback; the app must send it to
			// the peer at that size.
			shadowOf(MediaKernel.getInstance().getCamera()).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
			assertTrue(peer.expect("VIDEO").startsWith("VIDEO 320 240 "));

			// The first remote frame makes the popup finish with the call result; both corners red
			// shows the whole 176x144 frame drawn at its own size.
			peer.send(redFrame(176, 144));
			waitFor(popup::isFinishing);
			assertEquals(AppliDefines.ACTIVITY_RESULT_CALL, shadowOf(popup).getResultCode());
			Bitmap shown = shownPicture();
			assertEquals(176, shown.getWidth());
			assertEquals(144, shown.getHeight());
			assertEquals(Color.RED, shown.getPixel(0, 0));
			assertEquals(Color.RED, shown.getPixel(175, 143));

			popupClosed();
			View remoteVideo = video.get().findViewById(R.id.view_frame_remote_video);
			// Two quick clicks on the remote view switch to full-screen mode, in which frames are
			// cropped to the surface.
			remoteVideo.performClick();
			remoteVideo.performClick();
			peer.send(redFrame(320, 240));
			// Drawing happens on engine threads, so the test waits until a frame of a new size has
			// been shown.
			waitFor(() -> shownPicture().getWidth() != 176);
			// a 320x240 frame cropped to the surface's 352x288 ratio (its scale 1.2 in floats)
			assertEquals(293, shownPicture().getWidth());
			assertEquals(239, shownPicture().getHeight());
			// The bottom-right pixel of the crop is still red, so the crop stays inside the frame.
			assertEquals(Color.RED, shownPicture().getPixel(292, 238));
			peer.send(redFrame(176, 144));
			waitFor(() -> shownPicture().getWidth() != 293);
			// a smaller frame gets its own ratio (2.0): the whole 176x144 picture fills the surface
			assertEquals(176, shownPicture().getWidth());
			assertEquals(144, shownPicture().getHeight());
			// A remote hang-up returns the kernel to state 0 and the video screen opens the number
			// popup again for result.
			peer.send("HANGUP");
			waitFor(() -> MediaKernel.getInstance().getState() == 0);
			assertEquals(RemoteNumberActivity.class.getName(),
					shadowOf(video.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
		}
	}

	@Test
	public void anIncomingInviteIsAccepted() throws Exception {
		startVideoScreen();
		try (RelayPeer peer = new RelayPeer(listener.getLocalPort(), PEER)) {
			waitFor(() -> !Phone.getInstance().isDisconnected());
			// The peer calls ME; the app's answer arrives at the peer as "ACCEPT " plus ME.
			peer.send("DIAL " + ME);
			assertEquals("ACCEPT " + ME, peer.expect("ACCEPT"));
			waitFor(popup::isFinishing);
			assertEquals(AppliDefines.ACTIVITY_RESULT_RCVINVITE, shadowOf(popup).getResultCode());
			// The popup closes with the incoming-invite result and names the caller in
			// "InviteFrom".
			assertEquals(PEER, shadowOf(popup).getResultIntent().getStringExtra("InviteFrom"));
		}
	}

	@Test
	public void anAbsentCalleeCancelsTheCallWhichIsDialledAgain() throws Exception {
		startVideoScreen();
		// Dials before the peer is registered, so the call ends at once (state back to 0).
		dial("06 12 34 56 78");
		waitFor(() -> MediaKernel.getInstance().getState() == 0);
		// Once the callee registers, the app dials again within 2.5 s of looper time, and the peer
		// sees the INVITE.
		try (RelayPeer peer = new RelayPeer(listener.getLocalPort(), PEER)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
			assertEquals("INVITE " + ME, peer.expect("INVITE"));
		}
	}

	@Test
	public void anUnreachableServerFailsAndThePopupClosesItself() throws Exception {
		// Closing the listener first makes the app's connection attempt fail.
		listener.close();
		startVideoScreen();
		waitFor(() -> message().equals(app.getString(R.string.msg_cnx_failed)));
		// After the failure message, 5 s of looper time let the popup close itself with the cancel
		// result, which then finishes the video screen too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(popup.isFinishing());
		assertEquals(AppliDefines.ACTIVITY_RESULT_CANCEL, shadowOf(popup).getResultCode());
		popupClosed();
		assertTrue(video.get().isFinishing());
	}

	@Test
	public void aLostConnectionShowsTheDisconnectedMessageEvenAfterANumberWasSet() throws Exception {
		startVideoScreen();
		try (RelayPeer peer = new RelayPeer(listener.getLocalPort(), PEER)) {
			dial("06 12 34 56 78");
			peer.expect("INVITE");
			// Closing the relay after a number was dialled must still show the disconnect message
			// rather than leaving the number's state on screen.
			relay.close();
			waitFor(() -> message().equals(app.getString(R.string.msg_disconnect_from_server)));
			assertTrue(Phone.getInstance().isDisconnected());
		}
	}

	@Test
	public void textDtmfAndUserStatusReachTheVideoScreen() throws Exception {
		startVideoScreen();
		try (RelayPeer peer = new RelayPeer(listener.getLocalPort(), PEER)) {
			callConnected(peer);
			// TEXT carries the recipient and a Base64 UTF-8 body; the app decodes it and shows it
			// in a toast.
			peer.send("TEXT " + ME + " " + Base64.getEncoder().encodeToString("hello".getBytes("UTF-8")));
			waitFor(() -> "Receive text: hello".equals(ShadowToast.getTextOfLatestToast()));
			peer.send("DTMF 5");
			waitFor(() -> "Receive DTMF: 5".equals(ShadowToast.getTextOfLatestToast()));

			// Clears old log lines so only the answers to the two requests below can satisfy
			// logged().
			ShadowLog.clear();
			// true only means the request was sent; the answer arrives later as a REGISTERED event
			// for a registered user and as UNREGISTERED for an unknown one.
			assertTrue(Phone.getInstance().sendGetUserStatus(PEER));
			waitFor(() -> logged("onEventREGISTERED: default traitment: userid=" + PEER));
			assertTrue(Phone.getInstance().sendGetUserStatus("nobody"));
			waitFor(() -> logged("onEventUNREGISTERED: default traitment: userid=nobody"));
		}
	}

	static boolean logged(String text) {
		// Matches the whole log message exactly, not a substring.
		return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals(text));
	}

	@Test
	public void theInCallMenuTurnsTheCameraSwitchesItAndTogglesTheSpeaker() throws Exception {
		startVideoScreen();
		try (RelayPeer peer = new RelayPeer(listener.getLocalPort(), PEER)) {
			callConnected(peer);
			GsmVideoActivity screen = video.get();
			assertTrue(MediaKernel.getInstance().isCameraActivated());
			// The camera menu item toggles the camera off and then back on.
			shadowOf(screen).clickMenuItem(R.id.opt_camerause);
			assertFalse(MediaKernel.getInstance().isCameraActivated());
			shadowOf(screen).clickMenuItem(R.id.opt_camerause);
			assertTrue(MediaKernel.getInstance().isCameraActivated());

			Camera before = MediaKernel.getInstance().getCamera();
			// Switching gives a different Camera object, which needs the second camera registered
			// in settings().
			shadowOf(screen).clickMenuItem(R.id.opt_switchcamera);
			assertTrue(before != MediaKernel.getInstance().getCamera());

			boolean speaker = MediaKernel.getInstance().isSpeakerOn();
			shadowOf(screen).clickMenuItem(R.id.opt_speaker);
			assertEquals(!speaker, MediaKernel.getInstance().isSpeakerOn());
			// The toast depends on the state before the click: it says deactivated if the speaker
			// was on.
			assertEquals(app.getString(speaker ? R.string.msg_speaker_deactivated : R.string.msg_speaker_activated),
					ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void theHangButtonEndsTheSession() throws Exception {
		startVideoScreen();
		try (RelayPeer peer = new RelayPeer(listener.getLocalPort(), PEER)) {
			callConnected(peer);
			video.get().findViewById(R.id.but_hang).performClick();
			// The hang button sets the stop-video result; taking the screen through pause, stop
			// and destroy then sends HANGUP to the peer and stops the library.
			assertEquals(AppliDefines.ACTIVITY_RESULT_STOPVIDEO, shadowOf(video.get()).getResultCode());
			video.pause().stop().destroy();
			peer.expect("HANGUP");
			assertFalse(Phone.getInstance().isStarted());
		}
	}

	@Test
	public void theRelayConsoleReadsAndChangesTheSettings() throws Exception {
		startVideoScreen();
		try (RelayPeer peer = new RelayPeer(listener.getLocalPort(), PEER)) {
			callConnected(peer);
			// Console commands go to the app through the relay; its reply is recorded in the
			// console list.
			relay.console("getcfg " + ME + " countryCode");
			waitFor(() -> console.contains("RESPADMIN " + ME + ": getcfg: CFG countryCode : FR"));
			relay.console("setcfg " + ME + " countryCode BE");
			// setcfg writes the app's own preference, here the country code from FR to BE.
			waitFor(() -> "BE".equals(PreferenceManager.getDefaultSharedPreferences(app).getString(app.getString(R.string.prefKeyCountryCode), null)));
		}
	}

	/** The server's end of the app's connection, registered. */
	RelayPeer acceptApp() throws IOException {
		// Blocks until the app connects; inside this method `app` is the peer, hiding the
		// Application field. The app must register as ME and is answered REGISTERED, after which
		// the library counts itself connected.
		RelayPeer app = new RelayPeer(listener.accept());
		assertEquals("REGISTER " + ME, app.expect("REGISTER"));
		app.send("REGISTERED " + ME);
		waitFor(() -> !Phone.getInstance().isDisconnected());
		return app;
	}

	@Test
	public void theWatchdogsPongKeepsTheConnectionAndAMissingOneReconnects() throws Exception {
		// No relay here: the test is the server, so it can hold back the answers to the watchdog's
		// PING.
		openScreens();
		try (RelayPeer app = acceptApp()) {
			app.expect("PING");
			app.send("ADMIN pong");
			// The DTMF line comes after the pong, so once its log line appears the pong has been
			// read as well.
			app.send("DTMF 1");
			waitFor(() -> logged("onEventDTMF: default traitment: dtmf=1"));
			// 21 s of looper time pass without a disconnect because the pong was answered.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
			assertFalse(Phone.getInstance().isDisconnected());

			// The watchdog period is now 2 s (SETCFG values are in seconds, as 5 becomes 5000 ms
			// in the next test), and this PING is left unanswered.
			app.send("SETCFG watchdog 2");
			app.expect("PING");
			// Each step advances 1 s of looper time and sleeps 20 ms of real time so engine
			// threads can act; 60 steps bound the wait.
			for (int s = 0; s < 60 && !Phone.getInstance().isDisconnected(); s++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				Thread.sleep(20);
			}
			assertTrue(Phone.getInstance().isDisconnected());
			// The app reconnects on its own, and a second accept on the same listener completes
			// the new registration.
			try (RelayPeer again = acceptApp()) {
				assertFalse(Phone.getInstance().isDisconnected());
			}
		}
	}

	@Test
	public void theServerChangesTheWatchdogPeriodWithinItsRange() throws Exception {
		openScreens();
		try (RelayPeer app = acceptApp()) {
			app.expect("PING");
			// The period is changed three times; waiting for the last value, 5 s as 5000 ms, shows
			// the earlier lines were read, and watchdog_timeout 0 left the timeout at 20000 ms.
			app.send("SETCFG watchdog 500");
			app.send("SETCFG watchdog_timeout 0");
			app.send("SETCFG watchdog 5");
			waitFor(() -> PhoneConfiguration.getInstance().getWatchDogFrequency() == 5000);
			assertEquals(20000, PhoneConfiguration.getInstance().getWatchDogTimeout());
			// The watchdog keeps pinging at the new period.
			app.expect("PING");
		}
	}

	/** Camera frames, at most 500, until the LED shows the given drawable. */
	void framesUntilLed(int drawable) throws InterruptedException {
		// Feeds 320x240 frames, sleeping 10 ms and idling the main looper each time so LED changes
		// are drawn; after 500 frames the LED must match or the test fails.
		Camera camera = MediaKernel.getInstance().getCamera();
		for (int frames = 0; frames < 500 && led() != drawable; frames++) {
			shadowOf(camera).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
			Thread.sleep(10);
			RelayPeer.idleMain();
		}
		assertEquals(drawable, led());
	}

	@Test
	public void aServerThatStopsReadingTurnsTheLedOrangeUntilFramesGoOutAgain() throws Exception {
		openScreens();
		// Plays the server on a raw socket, so it can stop reading while the app keeps sending.
		try (Socket server = listener.accept()) {
			BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
			OutputStream out = server.getOutputStream();
			// Reads the app's lines until the ACCEPT for the invite, so the registration and pings
			// don't fill the socket before the call starts; after that nothing reads the socket.
			Thread readsUntilAccept = new Thread(() -> {
				try {
					for (String line; (line = in.readLine()) != null && !line.startsWith("ACCEPT");) {
						// register, ping
					}
				} catch (IOException e) {
					// closed
				}
			});
			readsUntilAccept.start();
			// Registration and an incoming INVITE from PEER in one write; the popup closes on the
			// invite.
			out.write(("REGISTERED " + ME + "\nINVITE " + PEER + "\n").getBytes(StandardCharsets.UTF_8));
			waitFor(popup::isFinishing);
			popupClosed();
			waitFor(() -> !readsUntilAccept.isAlive());
			// Completes the call only after the reader has stopped, so the app's video frames are
			// left unread from here on.
			out.write(("ACCEPT " + PEER + "\n").getBytes(StandardCharsets.UTF_8));
			waitFor(() -> MediaKernel.getInstance().getState() == 1 && MediaKernel.getInstance().getCamera() != null);
			assertEquals(R.drawable.led_green, led());

			// an engine that blocked the camera's thread would hang here: the server hangs up after 20 s
			Thread deadline = new Thread(() -> {
				try {
					Thread.sleep(20000);
					server.close();
				} catch (InterruptedException | IOException e) {
					// test over
				}
			});
			deadline.setDaemon(true);
			// Daemon, so a still-sleeping deadline thread does not keep the JVM alive after the
			// test.
			deadline.start();
			// Unread frames fill the socket buffers until the app's sending backs up and the LED
			// turns orange.
			framesUntilLed(R.drawable.led_orange);

			// Drains everything the app sends, so frames go out again and the LED returns to
			// green.
			new Thread(() -> {
				try {
					in.transferTo(Writer.nullWriter());
				} catch (IOException e) {
					// closed
				}
			}).start();
			framesUntilLed(R.drawable.led_green);
		}
	}
}
