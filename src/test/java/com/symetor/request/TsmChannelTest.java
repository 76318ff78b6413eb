/*
 * Drives TSMRequest and IP1003Processor against a ChannelServer started fresh for each test, whose
 * /tsm path carries requests to a TSM whose state the tests read through server.tsm. setUp clears
 * PlatformManager.mManager and InitData.isInit by reflection so that each test sets them up anew.
 * It also fixes the SE id, device id and POS number in PbocState, and builds an Activity and a
 * main-looper Handler that stores each answer. After each request, await pumps the looper until
 * that answer arrives and then clears it, so requests are awaited one at a time, in the order they
 * are sent.
 */
package com.symetor.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;
import com.symetor.channelserver.ChannelServer;
import com.symetor.mobile.platform.PlatformManager;
import com.symetor.platform.InitData;
import com.symetor.request.processor.IP1003Processor;
import com.symetor.tsm.server.TsmServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import common.PackageFormatter;
import common.PbocState;
import common.XmlMapParser;

/**
 * TSM requests through the channel platform (CCB_TSMREQUEST) to the TSM behind the channel server stand-in:
 * TSMRequest's card application, and IP1003Processor's POS message.
 */
@RunWith(RobolectricTestRunner.class)
public class TsmChannelTest {
	/**
	 * SEID goes into PbocState and into every request unless a test passes another; PAN is a card
	 * the TSM holds, while identityCheck with another pan is refused.
	 */
	private static final String SEID = "SE0000000000000001";
	private static final String PAN = "6217000010002345";
	private static final String PHONE = "13800000002";

	private ChannelServer server;
	private Activity activity;
	/**
	 * Holds the latest answer the handler saw; await takes it and leaves null, so the next await
	 * waits for a new one.
	 */
	private final AtomicReference<Message> answer = new AtomicReference<Message>();
	private Handler handler;

	@Before
	public void setUp() throws Exception {
		server = ChannelServer.start();
		// the platform and InitData set up once per process: start them afresh
		reset(PlatformManager.class, "mManager", null);
		reset(InitData.class, "isInit", false);
		PbocState.seid = SEID;
		PbocState.deviceId = "D0001";
		PbocState.posNo = "POS0001";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the looper recycles msg after handleMessage returns.
				answer.set(Message.obtain(msg));
			}
		};
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void httpUtilSendsEachGetToTheAddressItWasGiven() throws Exception {
		final List<String> queries = new ArrayList<String>();
		// Port 0 lets the system pick a free port; the handler records each raw query and answers
		// 200 with length -1, that is, with no body.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			queries.add(exchange.getRequestURI().getRawQuery());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		http.start();
		try {
			HttpUtil hu = new HttpUtil();
			hu.setUrl("http://127.0.0.1:" + http.getAddress().getPort() + "/tsm");
			hu.setHttpClient(hu.getHttpClient());
			List<NameValuePair> params = Arrays.<NameValuePair>asList(new BasicNameValuePair("TXCODE", "IP1003"));
			hu.doGet(params);
			hu.doGet(params);
			// Two equal entries show that the second GET went to the same address with the same
			// query as the first.
			assertEquals(Arrays.asList("TXCODE=IP1003", "TXCODE=IP1003"), queries);
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void tsmRequestAppliesForACardAfterTheSmsCheck() throws Exception {
		TSMRequest.verifyID(SEID, "ZHANG SAN", "110101199001011234", PAN, "01", PHONE, "", "", "1", activity, handler, 1);
		assertEquals("310210000", business(1).get("panInstCode"));

		// applying before the SMS code is checked fails
		TSMRequest.appApply(SEID, PAN, "310210000", TsmServer.DEBIT_AID, "1", "ZHANG SAN", "01", "110101199001011234",
				"3B00", "1", PHONE, "01", "", activity, handler, 2);
		// business has already asserted responseStauts on the envelope, so the channel call
		// succeeded; only the TSM's business status refuses the apply.
		HashMap<String, String> refused = business(2);
		assertFalse(TSMRequest.TSMTradeStauts(refused));
		assertEquals("ICMP0202", refused.get("statusCode"));

		TSMRequest.verifyDynamic(SEID, "ZHANG SAN", PHONE, "1", activity, handler, 6);
		assertTrue(TSMRequest.TSMTradeStauts(business(6)));
		TSMRequest.verifyInfo(SEID, "ZHANG SAN", PHONE, server.tsm.smsCode(PHONE), "1", activity, handler, 7);
		assertTrue(TSMRequest.TSMTradeStauts(business(7)));

		TSMRequest.appApply(SEID, PAN, "310210000", TsmServer.DEBIT_AID, "1", "ZHANG SAN", "01", "110101199001011234",
				"3B00", "1", PHONE, "01", "", activity, handler, 2);
		HashMap<String, String> applied = business(2);
		assertTrue(TSMRequest.TSMTradeStauts(applied));
		// The answer's dpan keys the TSM's card table, so the card found there must carry the PAN
		// and SE id that were sent and the processId that the answer gave.
		TsmServer.Card card = server.tsm.cards.get(applied.get("dpan"));
		assertEquals(PAN, card.pan);
		assertEquals(SEID, card.seid);
		assertEquals(card.processId, applied.get("processId"));

		// no scripts loaded yet: nothing to activate
		TSMRequest.cardActivate(SEID, "", PAN, card.dpan, "01", PHONE, "03", "1", activity, handler, 11);
		assertEquals("ICMP1101", business(11).get("statusCode"));
		// The refused activation leaves the card in the state it had after the apply.
		assertEquals("applied", card.state);
	}

	@Test
	public void ip1003CarriesATsmMessageThereAndBack() throws Exception {
		IP1003Processor.doHttpRequst(activity, TSMRequest.getRequest_sn(), PbocState.posNo, identityCheck(PAN), handler);
		Message ok = await();
		assertEquals(IP1003Processor.OK, ok.what);
		HashMap<String, String> fields = IP1003Processor.ParseIP1003(activity, (String) ok.obj);
		assertEquals("0000", fields.get("statusCode"));
		assertEquals("310210000", fields.get("panInstCode"));
		// server.calls() lists the requests the channel server received in order, so index 0 is
		// the first IP1003 above.
		ChannelServer.Call call = server.calls().get(0);
		assertEquals("/tsm", call.path);
		assertEquals("IP1003", call.params.get("TXCODE"));
		assertEquals("11", call.params.get("CHANNEL_ID"));
		assertTrue(call.params.get("xmlstr").startsWith("<REQUEST_SN>"));

		// a card the bank does not have: the TSM refuses
		IP1003Processor.doHttpRequst(activity, TSMRequest.getRequest_sn(), PbocState.posNo, identityCheck("6217000099999999"), handler);
		// The refusal still comes back with what OK, because the channel answer itself succeeded;
		// ParseIP1003 returns null for the TSM's failed business status.
		Message refused = await();
		assertEquals(IP1003Processor.OK, refused.what);
		assertNull(IP1003Processor.ParseIP1003(activity, (String) refused.obj));
	}

	@Test
	public void smsChecksCarryTheSeidTheyAreGiven() throws Exception {
		String band = "SE0000000000000099";
		TSMRequest.verifyDynamic(band, "ZHANG SAN", PHONE, "1", activity, handler, 6);
		assertTrue(TSMRequest.TSMTradeStauts(business(6)));
		TSMRequest.verifyInfo(band, "ZHANG SAN", PHONE, server.tsm.smsCode(PHONE), "1", activity, handler, 7);
		assertTrue(TSMRequest.TSMTradeStauts(business(7)));
		// Exactly two calls means each check went out once. The loop unwraps each call's xmlstr to
		// its POS_PKG and Base64-decodes that to the TSM message, whose payment_carrier must be
		// the id passed in rather than PbocState.seid.
		assertEquals(2, server.calls().size());
		for (ChannelServer.Call call : server.calls()) {
			XmlMapParser parser = new XmlMapParser();
			String posPkg = parser.parse(new ByteArrayInputStream(call.params.get("xmlstr").getBytes())).get("POS_PKG");
			HashMap<String, String> sent = parser.parse(new ByteArrayInputStream(Base64.decode(posPkg, Base64.NO_WRAP)));
			assertEquals(band, sent.get("payment_carrier"));
		}
	}

	@Test
	public void ip1003FailureWithoutStatusInfoIsAFailure() {
		String pkg = "<tsm><statusCode>ICMP0101</statusCode></tsm>";
		// The envelope's RETURN_CODE is 0 and the business message holds a status code with no
		// status info, so neither parser may read this as success.
		String answer = "<TX><RETURN_CODE>0</RETURN_CODE><RETURN_MSG></RETURN_MSG><POS_PKG>"
				+ Base64.encodeToString(pkg.getBytes(), Base64.NO_WRAP) + "</POS_PKG></TX>";
		assertNull(IP1003Processor.ParseIP1003(activity, answer));
		assertNull(IP1003Processor.ParseIP1003WithoutErrorMsg(activity, answer, ""));
	}

	/** the Base64 business message of an identity check (ICMP01, transCode 1001) */
	private static String identityCheck(String pan) {
		// The header fields keep their insertion order; the formatted body is nested under
		// request, then the whole header is formatted as a tsm element and Base64-encoded without
		// line breaks.
		LinkedHashMap<String, String> header = TSMRequest.TSMP_Header_Map("113", SEID, PbocState.deviceId, "1", "ICMP01", "0");
		LinkedHashMap<String, String> body = new LinkedHashMap<String, String>();
		body.put("funcCode", "1");
		body.put("SEID", SEID);
		body.put("pan", pan);
		body.put("msisdn", PHONE);
		header.put("request", PackageFormatter.format("", body));
		return Base64.encodeToString(PackageFormatter.format("tsm", header).getBytes(), Base64.NO_WRAP);
	}

	/** the business message of the answer to the request sent with msgwhat what */
	private HashMap<String, String> business(int what) throws Exception {
		Message msg = await();
		// This checks that the answer belongs to the request sent with this what, and the envelope
		// is printed if responseStauts fails; POS_PKG is then Base64-decoded and parsed as the
		// business message.
		assertEquals(what, msg.what);
		XmlMapParser parser = new XmlMapParser();
		HashMap<String, String> tx = parser.parse(new ByteArrayInputStream(((String) msg.obj).getBytes()));
		assertTrue(tx.toString(), TSMRequest.responseStauts(tx));
		return parser.parse(new ByteArrayInputStream(Base64.decode(tx.get("POS_PKG"), Base64.NO_WRAP)));
	}

	private Message await() throws Exception {
		// The main looper is pumped by hand as in the handler test: idle, sleep 5 ms, and give up
		// after 10 000 ms with "no answer".
		long end = System.currentTimeMillis() + 10000;
		while (answer.get() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertNotNull("no answer", answer.get());
		// getAndSet(null) empties the slot, so a later await cannot return this same answer again.
		return answer.getAndSet(null);
	}

	/**
	 * Sets a static field, private or not, since field.set is given no instance.
	 */
	static void reset(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
