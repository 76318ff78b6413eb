/*
 * Sends an identity check through braceletDownLoadCardRequest.verifyID to a TsmServer that is
 * started before the test and stopped after it, then reads the answer that the request posts to a
 * main-looper Handler. The test pumps the main looper by hand until that answer arrives or ten
 * seconds pass. It then checks that ResponseParser and XmlUtil read the same answer envelope.
 */
package com.symetor.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.symetor.tsm.server.TsmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import c.ResponseParser;

/**
 * A TSM request (identity check) sent to the TSM stand-in, and its answer parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class TsmAnswerTest {
	private TsmServer server;

	@Before
	public void setUp() throws Exception {
		server = new TsmServer();
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void identityCheckAnswerParsed() throws Exception {
		final AtomicReference<Message> answer = new AtomicReference<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because the looper recycles msg once handleMessage
				// returns, which would clear what and obj before the test reads them.
				answer.set(Message.obtain(msg));
			}
		};
		braceletDownLoadCardRequest request = new braceletDownLoadCardRequest();
		request.setfPan("6217000010002345");
		request.setPhoneNo("13800000002");
		// 516 comes back as the answer's what, which is checked below.
		request.verifyID(null, handler, 516);
		long end = System.currentTimeMillis() + 10000;
		// Under Robolectric the main looper runs posted messages only when it is idled, so each
		// pass idles it and then sleeps 5 ms; after 10 000 ms the assertNotNull below fails.
		while (answer.get() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertNotNull(answer.get());
		assertEquals(516, answer.get().what);

		String xml = (String) answer.get().obj;
		HashMap<String, String> fields = ResponseParser.parse(xml);
		assertEquals("0000", fields.get("RETURN_CODE"));
		assertEquals("0000", fields.get("statusCode"));
		assertEquals("310210000", fields.get("panInstCode"));
		assertEquals("13800000002", fields.get("phoneNum"));
		// the envelope read as records: <TX> is one, holding RETURN_CODE and POS_PKG
		ArrayList<HashMap<String, String>> records = new XmlUtil().parseXml(xml);
		assertEquals("0000", records.get(records.size() - 1).get("RETURN_CODE"));
	}
}
