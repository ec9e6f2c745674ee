// Stand-in for the publisher's servers (www.game-host.example, apps…, ads.publisher.example): reached
// as the JVM's HTTP and HTTPS proxy, it answers by path for any host. GET /update/<name> serves
// <stubs.dir>/update/<name> (Range requests honoured); a POST to any path gets 200 and a small JSON
// body, and is printed and kept in posts. An https request's CONNECT tunnel is answered over TLS
// with the JVM's default key store (javax.net.ssl.keyStore).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

public class PublisherServer {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	/** One entry per POST received, "path body", in arrival order. */
	public final List<String> posts = Collections.synchronizedList(new ArrayList<String>());

	private final HttpServer server, tls;
	private final ServerSocket proxy;
	private final File dir = new File(System.getProperty("stubs.dir", "stubs"), "update");

	private PublisherServer(HttpServer server, HttpServer tls, ServerSocket proxy) {
		this.server = server;
		this.tls = tls;
		this.proxy = proxy;
	}

	/** The proxy on port; behind it a plain and a TLS server on free ports, answering alike. */
	public static PublisherServer start(int port) throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		final PublisherServer s = new PublisherServer(http, https, new ServerSocket(port, 50, http.getAddress().getAddress()));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", ex -> {
				try {
					s.handle(ex);
				} finally {
					ex.close();
				}
			});
			server.setExecutor(Executors.newCachedThreadPool(PublisherServer::daemon));
			// The server's dispatcher thread takes the daemon state of the thread that starts it.
			Thread starter = daemon(server::start);
			starter.start();
			starter.join();
		}
		daemon(s::accept).start();
		return s;
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "publisher-server");
		t.setDaemon(true);
		return t;
	}

	public void stop() throws IOException {
		proxy.close();
		server.stop(0);
		tls.stop(0);
	}

	/** Each proxy connection is joined to the plain server, or after a CONNECT head to the TLS one. */
	private void accept() {
		while (!proxy.isClosed()) {
			try {
				Socket client = proxy.accept();
				InputStream in = client.getInputStream();
				byte[] head = in.readNBytes(7);
				boolean connect = "CONNECT".equals(new String(head, StandardCharsets.ISO_8859_1));
				if (connect) {
					for (int last = 0, b; last != 0x0d0a0d0a && (b = in.read()) >= 0;) {
						last = last << 8 | b;
					}
					client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				}
				Socket back = new Socket(proxy.getInetAddress(), (connect ? tls : server).getAddress().getPort());
				if (!connect) {
					back.getOutputStream().write(head);
				}
				daemon(() -> pipe(client, back)).start();
				daemon(() -> pipe(back, client)).start();
			} catch (IOException e) {
				// closed by stop, or one connection lost
			}
		}
	}

	/** Copies from one socket to the other, then closes both. */
	private static void pipe(Socket from, Socket to) {
		try (Socket a = from; Socket b = to) {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException e) {
			// either side closed
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if ("POST".equals(ex.getRequestMethod())) {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			System.out.println("POST " + path + " " + body);
			posts.add(path + " " + body);
			send(ex, 200, "application/json", "{\"result\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		File f = new File(dir, path.substring(path.lastIndexOf('/') + 1));
		if (!"GET".equals(ex.getRequestMethod()) || !path.startsWith("/update/") || !f.isFile()) {
			System.out.println(ex.getRequestMethod() + " " + path + " 404");
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] data = Files.readAllBytes(f.toPath());
		String type = f.getName().endsWith(".txt") ? "text/plain; charset=utf-8"
				: f.getName().endsWith(".xml") ? "text/xml; charset=utf-8" : "application/octet-stream";
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m == null || !m.matches() || m.group(1).isEmpty() && m.group(2).isEmpty()) {
			System.out.println("GET " + path + " 200 " + data.length + " bytes");
			send(ex, 200, type, data);
			return;
		}
		long len = data.length;
		long from, to;
		if (m.group(1).isEmpty()) {
			from = Math.max(0, len - Long.parseLong(m.group(2)));
			to = len - 1;
		} else {
			from = Long.parseLong(m.group(1));
			to = m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(m.group(2)));
		}
		if (from >= len || from > to) {
			System.out.println("GET " + path + " 416 " + range);
			ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
			send(ex, 416, "text/plain", new byte[0]);
			return;
		}
		System.out.println("GET " + path + " 206 " + from + "-" + to + "/" + len);
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
		byte[] part = new byte[(int) (to - from + 1)];
		System.arraycopy(data, (int) from, part, 0, part.length);
		send(ex, 206, type, part);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Runs on its own for the start: port args[0], default 18931. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18931;
		PublisherServer s = start(port);
		System.out.println("publisher server on 127.0.0.1:" + port + ", files from " + s.dir.getAbsolutePath());
		Thread.currentThread().join();
	}
}
