package org.cyvaza.relay;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * Stand-in for the video-call server (see README, "Stand-ins"): a relay that registers users and
 * passes calls, messages and media between them, one text line each way (payloads in base64).
 * Its console takes "setcfg &lt;user&gt; &lt;key&gt; &lt;value&gt;" and "getcfg &lt;user&gt; &lt;key&gt;" and prints
 * what the clients send for it (admin responses, warnings, errors).
 * Run: java stubs/relay/org/cyvaza/relay/RelayServer.java &lt;port&gt;
 */
public class RelayServer implements AutoCloseable {

	private final ServerSocket server;
	private final Consumer<String> console;
	private final Map<String, Client> users = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		RelayServer relay = new RelayServer(Integer.parseInt(args[0]), System.out::println);
		System.out.println("relay listening on 127.0.0.1:" + relay.getPort());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			relay.console(line);
		}
	}

	/** Listens on 127.0.0.1:port (0: any free port); console receives what the relay prints. */
	public RelayServer(int port, Consumer<String> console) throws IOException {
		this(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()), console);
	}

	/** Serves the clients of a socket that is already listening. */
	public RelayServer(ServerSocket server, Consumer<String> console) {
		this.server = server;
		this.console = console;
		Thread acceptor = new Thread(this::acceptLoop, "relay-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		server.close();
		for (Client c : users.values()) {
			c.close();
		}
	}

	/** One console command: setcfg user key value, getcfg user key. */
	public void console(String line) {
		String[] w = line.trim().split("\\s+", 4);
		Client c = w.length > 2 ? users.get(w[1]) : null;
		if (c == null) {
			console.accept("usage: setcfg <user> <key> <value> | getcfg <user> <key> (registered user)");
		} else if (w[0].equals("setcfg") && w.length == 4) {
			c.send("SETCFG " + w[2] + " " + w[3]);
		} else if (w[0].equals("getcfg")) {
			c.send("GETCFG " + w[2]);
		} else {
			console.accept("unknown command: " + line);
		}
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Client c = new Client(server.accept());
				Thread t = new Thread(c, "relay-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private static String decode(String b64) {
		return new String(Base64.getDecoder().decode(b64.trim()), StandardCharsets.UTF_8);
	}

	private static String encode(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	private class Client implements Runnable {
		private final Socket socket;
		private final OutputStream out;
		private String user;
		private volatile Client peer;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		synchronized void send(String line) {
			try {
				out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}

		@Override
		public void run() {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					int sp = line.indexOf(' ');
					handle(sp < 0 ? line : line.substring(0, sp), sp < 0 ? "" : line.substring(sp + 1));
				}
			} catch (IOException | IllegalArgumentException e) {
				// connection lost or bad payload
			}
			if (user != null) {
				users.remove(user, this);
			}
			hangup();
			close();
		}

		private void hangup() {
			Client p = peer;
			peer = null;
			if (p != null && p.peer == this) {
				p.peer = null;
				p.send("HANGUP");
			}
		}

		private void handle(String cmd, String arg) {
			switch (cmd) {
			case "REGISTER":
				if (arg.isEmpty()) {
					send("ABORT 6");
				} else {
					user = arg;
					users.put(user, this);
					send("REGISTERED " + user);
				}
				break;
			case "DIAL":
				Client callee = users.get(arg);
				if (callee == null || callee == this) {
					send("HANGUP");
				} else {
					peer = callee;
					callee.peer = this;
					callee.send("INVITE " + user);
				}
				break;
			case "ACCEPT":
				Client caller = peer;
				if (caller != null) {
					caller.send("ACCEPT " + user);
					send("ACCEPT " + caller.user);
				}
				break;
			case "HANGUP":
				hangup();
				break;
			case "TEXT":
				String[] to = arg.split(" ", 2);
				Client target = users.get(to[0]);
				if (target != null && to.length == 2) {
					target.send("TEXT " + to[1]);
				}
				break;
			case "DTMF":
			case "VIDEO":
			case "AUDIO":
				Client p = peer;
				if (p != null) {
					p.send(cmd + " " + arg);
				}
				break;
			case "FUNCTION":
				String function = decode(arg);
				if (function.startsWith("GetStatus:")) {
					String who = function.substring(10).split("\\|")[0];
					send("FUNCTION " + encode("GetStatus:" + who + "|" + (users.containsKey(who) ? "ok" : "failed")));
				} else {
					console.accept("FUNCTION " + user + ": " + function);
				}
				break;
			case "PING":
				send("ADMIN pong");
				break;
			case "RESPADMIN":
			case "WARNING":
			case "ERROR":
				console.accept(cmd + " " + user + ": " + decode(arg));
				break;
			default:
				console.accept("unknown from " + user + ": " + cmd);
			}
		}
	}
}
