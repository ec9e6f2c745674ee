// Stand-in for the publisher's servers (www.game-host.example, apps…, ads.publisher.example): reached
// as the JVM's HTTP proxy, it answers by path for any host. GET /update/<name> serves
// <stubs.dir>/update/<name> (Range requests honoured); a POST to any path gets 200 and a small JSON
// body, and is printed and kept in posts.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublisherServer {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	/** One entry per POST received, "path body", in arrival order. */
	public final List<String> posts = Collections.synchronizedList(new ArrayList<String>());

	private final HttpServer server;
	private final File dir = new File(System.getProperty("stubs.dir", "stubs"), "update");

	private PublisherServer(HttpServer server) {
		this.server = server;
	}

	public static PublisherServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		final PublisherServer s = new PublisherServer(http);
		http.createContext("/", ex -> {
			try {
				s.handle(ex);
			} finally {
				ex.close();
			}
		});
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "publisher-server");
			t.setDaemon(true);
			return t;
		}));
		// The server's dispatcher thread takes the daemon state of the thread that starts it.
		Thread starter = new Thread(http::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return s;
	}

	public void stop() {
		server.stop(0);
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
