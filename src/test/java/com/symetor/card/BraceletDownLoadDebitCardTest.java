package com.symetor.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.symetor.WristBand.standin.StandInBand;
import com.symetor.pboc.BlueToothTSP;
import com.symetor.pboc.PBOCBSP;
import com.symetor.pboc.PBOCDEVICE;
import com.symetor.pboc.PbocFactory;
import com.symetor.tsm.server.TsmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import c.DebitApplyCallback;
import c.PbocState;
import c.ResponseParser;

/**
 * Issuing a debit card to the stand-in wristband through the TSM stand-in (identity and SMS, apply, the
 * script batches, notify), then deleting it.
 */
@RunWith(RobolectricTestRunner.class)
public class BraceletDownLoadDebitCardTest {
	private static final String PAN = "6217 0000 1000 2345";
	private static final String PHONE = "13800000002";

	private TsmServer server;
	private final AtomicReference<String> net = new AtomicReference<String>();

	@Before
	public void setUp() throws Exception {
		server = new TsmServer();
		server.start();
		PbocFactory.pbocBsps.clear();
		PbocState.seid = "";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void issuesDebitCardToTheBandAndDeletesIt() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		StandInBand band = new StandInBand();
		PBOCDEVICE device = new PBOCDEVICE(PBOCDEVICE.BLUETOOTH);
		device.blueToothDev = band;
		PBOCBSP pboc = PbocFactory.getInstance(device);
		assertTrue(pboc.init(activity));
		String seid = pboc.GetSEID();

		Handler netHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				net.set((String) msg.obj);
			}
		};
		BraceletDownLoadDebitCardImpl impl = BraceletDownLoadDebitCardImpl.newInstance(activity);

		TsmServer.Card card = apply(impl, netHandler, activity, band, seid);
		assertEquals("issued", card.state);
		String dpan = card.dpan;
		assertTrue(band.cards.containsKey(card.aid));
		assertSame(activity, ReflectionHelpers.getField(BlueToothTSP.getInstance(), "mContext"));   // the band is reached with the screen
		// the card on the band reads back through the kernel
		assertTrue(pboc.readCardBasicInfo(card.aid));
		assertEquals(dpan, pboc.cardInfo.accNo);

		// delete it
		net.set(null);
		impl.deleteAPP(seid, dpan, PAN, "310210000", card.aid, "", "0", null, "", band, "1", activity, netHandler, 101);
		HashMap<String, String> notified = ResponseParser.parse(await(net));
		assertEquals("0000", notified.get("statusCode"));
		assertEquals("deleted", card.state);
		assertFalse(band.cards.containsKey(card.aid));

		// a delete that fails on the band (the card already gone from it); a new application after that
		// still reports its load as done
		net.set(null);
		TsmServer.Card lost = apply(impl, netHandler, activity, band, seid);
		band.cards.remove(lost.aid);
		net.set(null);
		impl.deleteAPP(seid, lost.dpan, PAN, "310210000", lost.aid, "", "0", null, "", band, "1", activity, netHandler, 101);
		assertEquals("ICMP0303", ResponseParser.parse(await(net)).get("statusCode"));
		net.set(null);
		assertEquals("issued", apply(impl, netHandler, activity, band, seid).state);

		// no thread is left held by a batch
		long end = System.currentTimeMillis() + 5000;
		while (heldByBatch()) {
			assertTrue("a batch thread is held", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** identity, the SMS code to the phone the bank has, then apply, load the scripts onto the band and notify */
	private TsmServer.Card apply(BraceletDownLoadDebitCardImpl impl, Handler netHandler, Activity activity, StandInBand band, String seid) throws Exception {
		impl.verifyIDAndGetSMS(activity, "1", PAN, PHONE, "3", "20261217", netHandler, 100);
		assertEquals("0000", ResponseParser.parse(await(net)).get("statusCode"));
		assertNotNull(server.smsCode(PHONE));
		final AtomicReference<String> issued = new AtomicReference<String>();
		impl.verifyInfoAndappApply("2812", "123", seid, "1", "20261217", "", band, activity, new DebitApplyCallback() {
			@Override
			public void onSuccess(String dpan) {
				issued.set(dpan);
			}

			@Override
			public void onFailure(int code, String msg) {
				issued.set("failed " + code + " " + msg);
			}

			@Override
			public void onProgress(int progress) {
			}
		});
		String dpan = await(issued);
		TsmServer.Card card = server.cards.get(dpan);
		assertNotNull(dpan, card);
		return card;
	}

	private static boolean heldByBatch() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(BraceletDownLoadDebitCardImpl.class.getName())) return true;
			}
		}
		return false;
	}

	/** runs the main looper until the value is there (the server and the band answer on other threads) */
	private static String await(AtomicReference<String> ref) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (ref.get() == null) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		return ref.get();
	}
}
