package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the app's backend: the front listener on the proxy port (127.0.0.1 only). The app's
 * JVM proxy settings send plain HTTP here as proxy requests, and https URLs as `CONNECT host:443`;
 * a plain request is relayed as it is to the HttpServer on its internal loopback port, a CONNECT is
 * answered 200, then TLS is done (as every host the code names, keystore from the system property
 * standin.keystore, password "standin") and the decrypted stream is relayed the same way.
 */
final class TlsFront {
	private static final java.util.regex.Pattern CONTENT_LENGTH = java.util.regex.Pattern.compile("(?i)\r\ncontent-length: *(\\d+)");
	private static SSLContext tls;

	private TlsFront() {
	}

	/** Takes the already bound front socket; relays each connection to the HttpServer at innerPort. */
	static void start(ServerSocket front, int innerPort) {
		thread(() -> {
			while (true) {
				try {
					Socket s = front.accept();
					thread(() -> serve(s, innerPort));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	private static void serve(Socket s, int innerPort) {
		try {
			byte[] head = readHead(s.getInputStream());
			Socket client = s;
			if (new String(head, StandardCharsets.ISO_8859_1).startsWith("CONNECT ")) {
				s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				s.getOutputStream().flush();
				SSLSocket ssl = (SSLSocket) context().getSocketFactory().createSocket(s, null, s.getPort(), true);
				ssl.setUseClientMode(false);
				ssl.startHandshake();
				client = ssl;
				head = new byte[0];
			}
			Socket inner = new Socket(InetAddress.getLoopbackAddress(), innerPort);
			final Socket c = client;
			final byte[] first = head;
			thread(() -> requests(c, inner, first));
			pipe(inner, c);
		} catch (IOException | RuntimeException e) {
			close(s);
		}
	}

	/** The request head, up to and with its blank line (nothing after it is read). */
	private static byte[] readHead(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c, n = 0;
		while (n < 4 && (c = in.read()) >= 0) {
			b.write(c);
			n = (c == '\r' || c == '\n') ? n + 1 : 0;
		}
		return b.toByteArray();
	}

	/**
	 * Relays the client's requests one by one, each head with the non-ASCII bytes of its request
	 * line percent-encoded (Android's client sends them so; the JVM's sends them raw, which the
	 * HttpServer refuses). A chunked body ends the framing: the rest is relayed as it is.
	 */
	private static void requests(Socket from, Socket to, byte[] head) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			if (head.length == 0) head = readHead(in);
			while (head.length > 0) {
				String h = new String(head, StandardCharsets.ISO_8859_1);
				int eol = h.indexOf('\r');
				StringBuilder line = new StringBuilder();
				for (char ch : h.substring(0, Math.max(eol, 0)).toCharArray()) {
					line.append(ch < 0x80 ? String.valueOf(ch) : String.format("%%%02X", (int) ch));
				}
				out.write((line + h.substring(Math.max(eol, 0))).getBytes(StandardCharsets.ISO_8859_1));
				java.util.regex.Matcher m = CONTENT_LENGTH.matcher(h);
				if (h.toLowerCase().contains("transfer-encoding: chunked")) break;
				long n = m.find() ? Long.parseLong(m.group(1)) : 0;
				byte[] b = new byte[8192];
				for (int r; n > 0 && (r = in.read(b, 0, (int) Math.min(b.length, n))) > 0; n -= r) out.write(b, 0, r);
				out.flush();
				head = readHead(in);
			}
		} catch (IOException e) {
			close(from);
			close(to);
			return;
		}
		pipe(from, to);
	}

	private static void pipe(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// the other side went away
		} finally {
			close(from);
			close(to);
		}
	}

	private static synchronized SSLContext context() {
		if (tls == null) {
			try {
				char[] pw = "standin".toCharArray();
				KeyStore ks = KeyStore.getInstance("JKS");
				try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
					ks.load(in, pw);
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(ks, pw);
				tls = SSLContext.getInstance("TLS");
				tls.init(kmf.getKeyManagers(), null, null);
			} catch (Exception e) {
				throw new IllegalStateException("standin: no keystore (standin.keystore)", e);
			}
		}
		return tls;
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private static void thread(Runnable r) {
		Thread t = new Thread(r, "standin-front");
		t.setDaemon(true);
		t.start();
	}
}
