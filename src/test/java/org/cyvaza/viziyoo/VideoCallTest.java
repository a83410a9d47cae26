package org.cyvaza.viziyoo;

import static org.cyvaza.viziyoo.RelayPeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.cyvaza.libi6net_phone.Phone;
import org.cyvaza.libi6net_phone.media.MediaKernel;
import org.cyvaza.relay.RelayServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
	static final String ME = "33699999999";
	static final String PEER = "33612345678";

	RelayServer relay;
	final List<String> console = Collections.synchronizedList(new ArrayList<>());
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void settings() throws Exception {
		relay = new RelayServer(0, console::add);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.prefKeyRtmpServer), "rtmp://127.0.0.1:" + relay.getPort())
				.putString(app.getString(R.string.prefKeyPseudo), ME)
				.putString(app.getString(R.string.prefKeyCountryCode), "FR")
				.putString(app.getString(R.string.prefKeyCountryName), "France")
				.putString(app.getString(R.string.prefKeyCountryPrefix), "33").commit();
	}

	@After
	public void stop() throws Exception {
		Phone.getInstance().stop();
		relay.close();
	}

	@Test
	public void numberEntryDialsThePeerWhosePictureIsDrawn() throws Exception {
		try (RelayPeer peer = new RelayPeer(relay.getPort(), PEER)) {
			ActivityController<GsmVideoActivity> video = Robolectric.buildActivity(GsmVideoActivity.class);
			ActivityController<RemoteNumberActivity> popup = Robolectric.buildActivity(RemoteNumberActivity.class);
			video.create().start();
			Intent started = shadowOf(video.get()).getNextStartedActivityForResult().intent;
			assertEquals(RemoteNumberActivity.class.getName(), started.getComponent().getClassName());
			RemoteNumberActivity numbers = popup.setup().get();
			TextView message = numbers.findViewById(R.id.message);
			assertEquals(app.getString(R.string.msg_connecting), message.getText().toString());
			video.visible();

			waitFor(() -> Phone.getInstance().getState() == 0 && !Phone.getInstance().isDisconnected());
			ImageView led = video.get().findViewById(R.id.title_cnxstatus);
			assertEquals(R.drawable.led_green, shadowOf(led.getDrawable()).getCreatedFromResId());
			View entry = numbers.findViewById(R.id.blockSelectNumber);
			assertEquals(View.GONE, entry.getVisibility());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertEquals(View.VISIBLE, entry.getVisibility());

			((TextView) numbers.findViewById(R.id.autocomplete_number)).setText("06 12 34 56 78");
			numbers.findViewById(R.id.button_ok).performClick();
			assertEquals("INVITE " + ME, peer.expect("INVITE"));
			peer.send("ACCEPT");
			waitFor(() -> MediaKernel.getInstance().getState() == 1 && MediaKernel.getInstance().getCamera() != null);

			byte[] frame = new byte[320 * 240 * 3 / 2];
			shadowOf(MediaKernel.getInstance().getCamera()).invokePreviewCallback(frame);
			assertTrue(peer.expect("VIDEO").startsWith("VIDEO 320 240 "));

			byte[] picture = new byte[176 * 144 * 3 / 2];
			peer.send("VIDEO 176 144 " + Base64.getEncoder().encodeToString(picture));
			waitFor(numbers::isFinishing);
			assertEquals(3819, shadowOf(numbers).getResultCode());

			peer.send("HANGUP");
			waitFor(() -> MediaKernel.getInstance().getState() == 0);
		}
	}
}
