package org.cyvaza.viziyoo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The remote phone, a second client of the relay speaking its line protocol, or the server's end. */
class RelayPeer implements AutoCloseable {
	private final Socket socket;
	private final OutputStream out;
	private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

	RelayPeer(int port, String user) throws IOException {
		this(new Socket("127.0.0.1", port));
		send("REGISTER " + user);
		expect("REGISTERED");
	}

	/** Either end of a connection in the relay's protocol. */
	RelayPeer(Socket socket) throws IOException {
		this.socket = socket;
		out = socket.getOutputStream();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line);
				}
			} catch (IOException e) {
				// closed
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	void send(String line) throws IOException {
		out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** The next line starting with prefix (others are skipped), while the app's main looper runs. */
	String expect(String prefix) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idleMain();
			try {
				String line = lines.poll(20, TimeUnit.MILLISECONDS);
				if (line != null && line.startsWith(prefix)) {
					return line;
				}
			} catch (InterruptedException e) {
				break;
			}
		}
		throw new AssertionError("peer got no " + prefix);
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}

	/** Runs the main looper until the condition holds (events come from the engine's threads). */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			idleMain();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	static void idleMain() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
