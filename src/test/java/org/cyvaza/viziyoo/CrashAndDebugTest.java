/*
 * Checks two side paths of the app. A crash report is sent by ACRA to a local HTTP server, after
 * which the Phone singleton is replaced and the old one is collected. In debug mode the library
 * log is written to a file on external storage until the phone stops, and nothing more is added
 * after that.
 */
package org.cyvaza.viziyoo;

import static org.cyvaza.viziyoo.RelayPeer.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import android.app.Application;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.acra.ACRA;
import org.cyvaza.libi6net_phone.Phone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashAndDebugTest {
	final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aCrashIsReportedThenThePhoneFreed() throws Exception {
		// Port 0 lets the system pick a free loopback port, and a backlog of 0 takes the default.
		HttpServer reports = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// A copy-on-write list, because the handler adds to it on the HTTP server's thread while
		// the test reads it.
		List<String> received = new CopyOnWriteArrayList<>();
		reports.createContext("/", exchange -> {
			received.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		reports.start();
		try {
			// The configured report address is checked to be HTTPS before it is pointed at the
			// local server.
			assertTrue(ACRA.getConfig().formUri().startsWith("https://"));
			ACRA.getConfig().setFormUri("http://127.0.0.1:" + reports.getAddress().getPort() + "/");
			WeakReference<Phone> phone = new WeakReference<>(Phone.getInstance());
			ACRA.getErrorReporter().handleSilentException(new IllegalStateException("crash"));
			// Waits until the singleton returned differs from the one held before the crash.
			waitFor(() -> Phone.getInstance() != phone.get());
			assertTrue(received.get(0).contains("IllegalStateException"));
			// Forces the old phone to be collected and finalized. This call loops until the weak
			// reference clears.
			LibraryTest.finalized(phone);
		} finally {
			reports.stop(0);
		}
	}

	@Test
	public void debugModeWritesTheLibraryLogToAFileWhileTheVideoRuns() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			// Debug mode, the pseudo and a relay address on a local socket that only queues
			// connections are stored before the screen reads them.
			PreferenceManager.getDefaultSharedPreferences(app).edit()
					.putString(app.getString(R.string.prefKeyModeDebug), "yes")
					.putString(app.getString(R.string.prefKeyPseudo), "33699999999")
					.putString(app.getString(R.string.prefKeyRtmpServer), "rtmp://127.0.0.1:" + server.getLocalPort()).commit();
			Robolectric.buildActivity(GsmVideoActivity.class).create();
			// The file name is the appli name, an underscore and the pseudo, as LoggerDebug.start
			// builds it.
			File log = new File(Environment.getExternalStorageDirectory(), "Viziyoo_33699999999.log");
			assertTrue(log.exists());
			Phone.getInstance().stop();
			String written = new String(Files.readAllBytes(log.toPath()), "UTF-8");
			// Stopping the phone writes the kernel stop line to the file.
			assertTrue(written.contains("MediaKernel stop lib requiered"));
			Phone.getInstance().getConfig().setPseudo("33699999999");
			// Setting the pseudo after stop must not make the file grow, so nothing more is
			// written once the phone has stopped.
			assertFalse(new String(Files.readAllBytes(log.toPath()), "UTF-8").length() > written.length());
		}
	}
}
