/*
 * Stand-in for the bank's channel servers that com.symetor.mobile.platform calls (B2C, MBS, the net bank /
 * TSM channel; test side only, not in the app). The JDK's HTTP server on a loopback port answers from its
 * own state: a client without a known CCBIBS1 cookie gets a new session (Set-Cookie CCBIBS1), each request
 * is numbered within its session, and every request is kept in a log the tests read.
 * Answers: MBS (a JSON form field) -> {"header":{...},"response":[{"txCode","id","result":{...}}]} in UTF-8;
 * the net bank's TSM channel (/tsm: TXCODE and xmlstr) -> the answer of the TSM behind it (tsm, a TsmServer
 * that keeps its state across requests), in GBK (the net bank's charset);
 * anything else -> <TX><TXCODE/><RETURN_CODE>0</RETURN_CODE><RETURN_MSG/><SEQ/></TX> in UTF-8.
 * start() sets the system property channel.server that the platform's DBUtil puts in place of the fixed
 * host of every channel address.
 */
package com.symetor.channelserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.symetor.tsm.server.TsmServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelServer {
	public static final String PROPERTY = "channel.server";
	public static final String COOKIE = "CCBIBS1";

	/** one request as the server saw it */
	public static class Call {
		public final String method, path, session;
		public final int seq;
		public final Map<String, String> params;

		Call(String method, String path, String session, int seq, Map<String, String> params) {
			this.method = method;
			this.path = path;
			this.session = session;
			this.seq = seq;
			this.params = params;
		}
	}

	/** session id -> requests made in it */
	private final Map<String, Integer> sessions = new HashMap<String, Integer>();
	private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
	/** the TSM behind the net bank channel */
	public final TsmServer tsm = new TsmServer();
	private HttpServer server;

	public static ChannelServer start() throws Exception {
		ChannelServer s = new ChannelServer();
		s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.server.createContext("/", s::handle);
		s.server.start();
		System.setProperty(PROPERTY, "http://127.0.0.1:" + s.server.getAddress().getPort());
		System.out.println("ChannelServer on " + System.getProperty(PROPERTY));
		return s;
	}

	public void stop() {
		server.stop(0);
		System.clearProperty(PROPERTY);
	}

	public List<Call> calls() {
		synchronized (calls) {
			return new ArrayList<Call>(calls);
		}
	}

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Charset requestCharset = charsetOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Map<String, String> params = new LinkedHashMap<String, String>();
			parseForm(ex.getRequestURI().getRawQuery(), requestCharset, params);
			parseForm(new String(readAll(ex.getRequestBody()), "ISO-8859-1"), requestCharset, params);

			String session = sessionOf(ex.getRequestHeaders().getFirst("Cookie"));
			int seq;
			synchronized (sessions) {
				if (session == null || !sessions.containsKey(session)) {
					session = Long.toHexString(System.nanoTime()) + sessions.size();
					sessions.put(session, 0);
					ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
				}
				seq = sessions.get(session) + 1;
				sessions.put(session, seq);
			}
			calls.add(new Call(ex.getRequestMethod(), path, session, seq, params));

			String body;
			Charset charset;
			if (params.containsKey("JSON")) {
				body = mbsAnswer(params.get("JSON"), seq);
				charset = Charset.forName("UTF-8");
				ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
			} else if (path.startsWith("/tsm")) {
				body = tsm.answer(String.valueOf(params.get("TXCODE")), String.valueOf(params.get("xmlstr")));
				charset = Charset.forName("GBK");
				ex.getResponseHeaders().add("Content-Type", "text/xml");
			} else {
				charset = Charset.forName("UTF-8");
				body = "<?xml version=\"1.0\" encoding=\"" + charset.name() + "\"?><TX><TXCODE>"
						+ text(params.get("TXCODE")) + "</TXCODE><RETURN_CODE>0</RETURN_CODE>"
						+ "<RETURN_MSG>交易成功</RETURN_MSG><SEQ>" + seq + "</SEQ></TX>";
				ex.getResponseHeaders().add("Content-Type", "text/xml");
			}
			send(ex, 200, body.getBytes(charset));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, ("<html><head><title>" + e + "</title></head></html>").getBytes("UTF-8"));
			} catch (Exception ignored) {
			}
		}
	}

	/** the MBS request {"header":{...},"request":[{"txCode","id","version","preassociated","params"}]} */
	private static String mbsAnswer(String json, int seq) throws Exception {
		JSONObject in = new JSONObject(json);
		JSONArray answers = new JSONArray();
		JSONArray requests = in.getJSONArray("request");
		for (int i = 0; i < requests.length(); i++) {
			JSONObject request = requests.getJSONObject(i);
			JSONObject result = new JSONObject();
			result.put("SUCCESS", "true");
			result.put("SEQ", String.valueOf(seq));
			result.put("params", request.optJSONObject("params"));
			JSONObject answer = new JSONObject();
			answer.put("txCode", request.optString("txCode"));
			answer.put("id", request.optString("id"));
			answer.put("result", result);
			answers.put(answer);
		}
		JSONObject out = new JSONObject();
		out.put("header", in.optJSONObject("header"));
		out.put("response", answers);
		return out.toString();
	}

	private static String text(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Charset charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return Charset.forName(part.substring(8).trim());
				}
			}
		}
		return Charset.forName("UTF-8");
	}

	private static String sessionOf(String cookieHeader) {
		if (cookieHeader == null) {
			return null;
		}
		for (String part : cookieHeader.split(";")) {
			String[] kv = part.trim().split("=", 2);
			if (kv.length == 2 && COOKIE.equals(kv[0])) {
				return kv[1];
			}
		}
		return null;
	}

	private static void parseForm(String form, Charset charset, Map<String, String> into) throws Exception {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			String[] kv = pair.split("=", 2);
			into.put(URLDecoder.decode(kv[0], charset.name()),
					kv.length > 1 ? URLDecoder.decode(kv[1], charset.name()) : "");
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws Exception {
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
