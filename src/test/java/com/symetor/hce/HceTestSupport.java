/*
 * Shared base of the wallet tests. Subclasses call setUpWallet in @Before and tearDownWallet in
 * @After. setUpWallet closes the database, clears the static singletons and flags, starts a fresh
 * HceServer, then creates and initialises the wallet through YunpayHBFactory. The await helpers
 * drive the Robolectric main looper until a condition holds, because the wallet delivers callbacks
 * there while the server answers on other threads. applyDebitCard chains the SMS step and the
 * apply step on top of this setup.
 */
package com.symetor.hce;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.db.JHDBManager;
import com.symetor.hce.PBOCHCE.trade.PBOCApp;
import com.symetor.hce.impl.YunpayHBImpl;
import com.symetor.hce.server.HceServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Shared set-up of the wallet tests: a fresh bank server stand-in, fresh singletons (they are static and
 * Robolectric keeps classes between tests), the wallet initialised and a user logged in.
 */
public abstract class HceTestSupport {
	public static final String DEBIT_PAN = "6217000010001234";
	public static final String DEBIT_PHONE = "13800000001";
	public static final String DEBIT_PASSWORD = "123456";
	public static final String USER_P6 = "P6000001";

	protected HceServer server;
	protected Application app;
	/**
	 * The facade every test drives; it is replaced in each setUpWallet.
	 */
	protected YunpayHBInterface wallet;

	public void setUpWallet() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Closed before the singleton reference is dropped, so the previous test's open database
		// is released rather than leaked.
		JHDBManager.closeDB();
		setStatic(JHDBManager.class, "mInstance", null);
		// Back to zero to match the closed state; a stale count would carry the previous test's
		// open holders over.
		setStatic(JHDBManager.DBOpenCloseHelper.class, "dbHolderCount", 0);
		YunpayHBApp.mInstance = null;
		YunpayHBImpl.mInstance = null;
		// A flag left true would make awaitKeyUpdate wait until its timeout.
		YunpayHBApp.isKeyUpdateing = false;
		PBOCApp.tradeType = null;
		server = new HceServer();
		server.start();
		wallet = YunpayHBFactory.getInstance();
		wallet.init(app);
		// These calls must follow init, because they go through YunpayHBApp.mInstance, which was
		// set to null above.
		YunpayHBApp.mInstance.setPhoneRoot(false);
		YunpayHBApp.mInstance.setDefaultCurrentP6(USER_P6);
	}

	public void tearDownWallet() {
		// Stopped first, then the database is closed, so nothing is left open for the next
		// setUpWallet.
		server.stop();
		JHDBManager.closeDB();
	}

	/**
	 * The null target works because the field is static; setAccessible opens private fields such
	 * as mInstance.
	 */
	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** runs the main looper until the condition holds (the server answers on other threads) */
	public static void await(Callable<Boolean> condition) throws Exception {
		// A 15-second limit. Each round idles the main looper, so posted callbacks run, then
		// sleeps 5 ms to let the server threads progress.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		// One last idle runs whatever the satisfying callback queued after itself.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the first non-null value, so callers must set a value on failure too, or a failure
	 * only surfaces as "timed out".
	 */
	public static <T> T await(final AtomicReference<T> ref) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ref.get() != null;
			}
		});
		return ref.get();
	}

	/** waits until no key update is running (setDefaultPayCard may start one) */
	public static void awaitKeyUpdate() throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !YunpayHBApp.isKeyUpdateing;
			}
		});
	}

	/** the debit card's SMS step and apply step through the facade; returns the HCE card */
	public com.symetor.hce.card.MobileCard applyDebitCard() throws Exception {
		final AtomicReference<String> sms = new AtomicReference<String>();
		wallet.getDebitSMSVerifyCode(DEBIT_PAN, DEBIT_PHONE, DEBIT_PASSWORD, new CallbackAggregation.SMSVerifyCallBack() {
			@Override
			public void onSuccess(String phoneNo) {
				sms.set("ok:" + phoneNo);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				sms.set("fail:" + errMsg);
			}
		});
		org.junit.Assert.assertEquals("ok:" + DEBIT_PHONE, await(sms));
		final AtomicReference<Object> result = new AtomicReference<Object>();
		// server.smsCode returns the code the server issued for the phone, so it is only valid
		// after the SMS step above.
		wallet.applyDebitCard(server.smsCode(DEBIT_PHONE), new CallbackAggregation.ApplyCardCallBack() {
			@Override
			public void onSuccess(com.symetor.hce.card.MobileCard card) {
				result.set(card);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				result.set("fail:" + errMsg);
			}
		});
		Object card = await(result);
		// The message shows the "fail:" text when the application was refused.
		assertTrue(String.valueOf(card), card instanceof com.symetor.hce.card.MobileCard);
		return (com.symetor.hce.card.MobileCard) card;
	}
}
