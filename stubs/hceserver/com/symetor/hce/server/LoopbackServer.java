/*
 * What the bank stand-ins HceServer and TsmServer (test side only) share: the JDK's HTTP server on a loopback
 * port that answers the form posts (fields TXCODE and xmlstr) to its path with the text/xml of answer().
 * start() sets the system property that tells the app where it listens; stop() clears it.
 */
package com.symetor.hce.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class LoopbackServer {
	private final String path, property;
	private HttpServer server;

	protected LoopbackServer(String path, String property) {
		this.path = path;
		this.property = property;
	}

	/** the answer to the request txCode with the message xmlstr */
	protected abstract String answer(String txCode, String xmlstr) throws Exception;

	public synchronized String start() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(path, this::handle);
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
		System.setProperty(property, url);
		log("listening on " + url);
		return url;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		System.clearProperty(property);
	}

	protected void log(String msg) {
		System.out.println("[" + getClass().getSimpleName() + "] " + msg);
	}

	private void handle(HttpExchange exchange) {
		try {
			Map<String, String> form = new HashMap<String, String>();
			String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
			String answer;
			synchronized (this) {
				answer = answer(String.valueOf(form.get("TXCODE")), String.valueOf(form.get("xmlstr")));
			}
			byte[] out = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			log("error " + e);
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
			bos.write(buf, 0, n);
		return bos.toByteArray();
	}
}
