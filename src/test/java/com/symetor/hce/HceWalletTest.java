/*
 * Drives the wallet's jobs end to end through the facade against the HceServer started in
 * setUpWallet. Most tests begin with applyDebitCard, run one job and check both the callback
 * result and the stored rows through the model classes. Callback results land in AtomicReferences
 * that await polls while idling the main looper. Key services are started by hand from the intent
 * Robolectric recorded, either a scheduled alarm or a started service, and awaitKeyUpdate then
 * waits for them to finish.
 */
package com.symetor.hce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.symetor.hce.PBOCHCE.bean.CardTradeLogBean;
import com.symetor.hce.PBOCHCE.bean.HCE001;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.HCE_LUKModel;
import com.symetor.hce.PBOCHCE.db.QR_LIGHTKeyModel;
import com.symetor.hce.PBOCHCE.service.QrLightUpdateKeyService;
import com.symetor.hce.PBOCHCE.service.UpdateKeyService;
import com.symetor.hce.PBOCHCE.trade.PBOCApp;
import com.symetor.hce.card.MobileCard;
import com.symetor.hce.card.MobileCardDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The wallet's jobs through YunpayHBFactory.getInstance() and the services, against the bank server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HceWalletTest extends HceTestSupport {

	@Before
	public void setUp() throws Exception {
		setUpWallet();
	}

	@After
	public void tearDown() {
		tearDownWallet();
	}

	@Test
	public void applyDebitCardAndListIt() throws Exception {
		MobileCard card = applyDebitCard();
		assertEquals(MobileCard.CardKind.Debit, card.getCardKind());
		assertEquals(MobileCard.ApplyCardType.HCE, card.getApplyCardType());
		assertEquals(DEBIT_PAN, card.getCardMACARDNO());
		// The nickname carries 1234, the last four digits of DEBIT_PAN.
		assertEquals("主卡尾号1234", card.getNickName());
		// one application gives the HCE, QR and light forms of the card
		assertEquals(1, wallet.getHCECardCount());
		assertEquals(card.getDpan(), wallet.getHCECardList().get(0).getDpan());
		assertEquals(1, wallet.getQRCardList().size());
		assertEquals(1, wallet.getLightCardList().size());
		// One HCE, one QR and one light card: 1 + 1 + 1 = 3.
		assertEquals(3, wallet.getMobileCardCount());

		assertTrue(wallet.setDefaultPayCard(card.getDpan()));
		// setDefaultPayCard may start a key update, so the test waits for it before reading the
		// default card.
		awaitKeyUpdate();
		assertEquals(card.getDpan(), wallet.getDefaultPayCard().getDpan());
	}

	@Test
	public void personalizationKeepsTheCardsEffectiveDate() throws Exception {
		MobileCard card = applyDebitCard();
		HCECardModel stored = HCECardModel.getHCECardByCardNo(app, card.getDpan());
		// 5F25 (valid from) is the issue day the server sent, before 5F24 (valid to)
		assertTrue(stored.CardValidTime_5F25 + " / " + stored.EXPRDATE_5F24,
				stored.CardValidTime_5F25.compareTo(stored.EXPRDATE_5F24) < 0);
	}

	@Test
	public void wrongSmsCodeIsRefused() throws Exception {
		final AtomicReference<String> sms = new AtomicReference<String>();
		wallet.getDebitSMSVerifyCode(DEBIT_PAN, DEBIT_PHONE, DEBIT_PASSWORD, new CallbackAggregation.SMSVerifyCallBack() {
			@Override
			public void onSuccess(String phoneNo) {
				sms.set(phoneNo);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				sms.set(errMsg);
			}
		});
		await(sms);
		// Any code other than the real one: 000001 if the real code is 000000, otherwise 000000.
		String wrong = server.smsCode(DEBIT_PHONE).equals("000000") ? "000001" : "000000";
		final AtomicReference<String> result = new AtomicReference<String>();
		wallet.applyDebitCard(wrong, new CallbackAggregation.ApplyCardCallBack() {
			@Override
			public void onSuccess(MobileCard card) {
				result.set("card");
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				result.set(errCode + ":" + errMsg);
			}
		});
		assertEquals("1:短信验证码错误", await(result));
		// A refused application leaves no card in any form.
		assertEquals(0, wallet.getMobileCardCount());
	}

	@Test
	public void refreshKeys() throws Exception {
		MobileCard card = applyDebitCard();
		String dpan = card.getDpan();
		// one key from the application: fewer than three, so a refresh is due
		assertTrue(HCE_LUKModel.isShouldUpdateKey(app, dpan));

		final AtomicReference<String> result = new AtomicReference<String>();
		wallet.updateKey(dpan, new CallbackAggregation.UpdateKeyCallback() {
			@Override
			public void onSuccess() {
				result.set("ok");
			}

			@Override
			public void onFailure(int retCode, String errorDesc) {
				result.set(errorDesc);
			}

			@Override
			public void onUpdating() {
				result.set("updating");
			}
		});
		// onUpdating stores "updating", which also ends the wait but fails this comparison.
		assertEquals("ok", await(result));
		assertFalse(HCE_LUKModel.isShouldUpdateKey(app, dpan));
		// Set before the lookups, because setUpWallet clears it.
		PBOCApp.tradeType = "HCE";
		assertNotNull(HCE_LUKModel.getLUKByCardNoAndATC(app, dpan, "0002", false, null));
		// After the refresh ATC 0002 has a key and ATC 0001 has none.
		assertNull(HCE_LUKModel.getLUKByCardNoAndATC(app, dpan, "0001", false, null));

		// the default card's keys are refreshed by UpdateKeyService, whose next start is an alarm
		wallet.setDefaultPayCard(dpan);
		awaitKeyUpdate();
		UpdateKeyService.init(app);
		android.app.AlarmManager am = (android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
		// Reads the intent saved in the PendingIntent of the next scheduled alarm, which
		// UpdateKeyService.init set.
		Intent alarm = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(UpdateKeyService.class.getName(), alarm.getComponent().getClassName());
		// Nothing fires alarms in a test, so the service is built and started by hand with that
		// intent.
		Robolectric.buildService(UpdateKeyService.class, alarm).create().startCommand(0, 1);
		awaitKeyUpdate();
		// "000C" is ATC 12 in hex.
		assertNotNull(HCE_LUKModel.getLUKByCardNoAndATC(app, dpan, "000C", false, null));
	}

	@Test
	public void queryTradeLogAndTransfer() throws Exception {
		final MobileCard card = applyDebitCard();
		final AtomicReference<HCE001> main = new AtomicReference<HCE001>();
		// The cast holds because the applied card is an HCECardModel.
		wallet.getDebitMainInfo((HCECardModel) card, new CallbackAggregation.DebitMainInfoCallBack() {
			@Override
			public void onSuccess(HCE001 hce001) {
				main.set(hce001);
			}

			@Override
			public void onFailure(String errMsg) {
				// An empty HCE001 ends the wait on failure, and the balance check then fails.
				main.set(new HCE001());
			}
		}, "0", false);
		assertEquals("5000.00", await(main).getBalance());

		final AtomicReference<String> transfer = new AtomicReference<String>();
		wallet.transferWithinBank(main.get(), new CallbackAggregation.TransferCallBack() {
			@Override
			public void onSuccess(String balance) {
				transfer.set(balance);
			}

			@Override
			public void onFailure(String errMsg) {
				transfer.set(errMsg);
			}
		}, "6217000010009999", "100.50", DEBIT_PHONE);
		// 5000.00 − 100.50 = 4899.50.
		assertEquals("4899.50", await(transfer));

		final AtomicReference<Object> log = new AtomicReference<Object>();
		// Today in yyyyMMdd closes a range that starts at 20000101, so every entry the server
		// keeps falls inside it.
		String today = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.ENGLISH).format(new java.util.Date());
		wallet.getCardTradeLogInfo(new CallbackAggregation.QueryTradeLogInfo() {
			@Override
			public void onSuccess(CardTradeLogBean bean) {
				log.set(bean);
			}

			@Override
			public void onFailure(String errMsg) {
				log.set(errMsg);
			}
		}, "20000101", today, card.getDpan(), "", "", false);
		CardTradeLogBean bean = (CardTradeLogBean) await(log);
		assertEquals(3, bean.getCount());
		assertEquals("1", bean.gettotal_page());   // the page count is kept apart from the paging key, which the answer leaves
		assertEquals("", bean.getInm_page_end_key());
		// The third group holds the transfer as a negative amount.
		assertTrue(bean.getGroups().get(2).contains("-100.50"));

		// the card's own detail and recent log
		final AtomicReference<MobileCardDetail> detail = new AtomicReference<MobileCardDetail>();
		card.getCardDetail(new CallbackAggregation.CardDetailCallback() {
			@Override
			public void onSuccess(MobileCardDetail mobileCardDetail) {
				detail.set(mobileCardDetail);
			}

			// Left empty, so a failure surfaces as the await timeout.
			@Override
			public void onFailure(int errCode, String errMsg) {
			}
		}, USER_P6);
		// Today's spending equals the single transfer of 100.50.
		assertEquals("100.50", await(detail).getCardTodayPay());
		final AtomicReference<List<String>> recent = new AtomicReference<List<String>>();
		card.getTradeLog(detail.get(), new CallbackAggregation.TradeLogCallBack() {
			@Override
			public void onSuccess(List<String> tradeLogs) {
				recent.set(tradeLogs);
			}

			@Override
			public void onFailure(String errMsg) {
			}
		});
		assertEquals(3, await(recent).size());
	}

	@Test
	public void qrCodeAndLightPay() throws Exception {
		applyDebitCard();
		String qrCard = wallet.getQRCardList().get(0).getDpan();
		String code = wallet.generateSerialNo(qrCard);
		// 62 followed by 17 digits, 19 characters in all.
		assertTrue(code, code.matches("62[0-9]{17}"));
		// one key left after the application: the QR/light key refresh service is started
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(QrLightUpdateKeyService.class.getName(), started.getComponent().getClassName());
		// Started by hand from the recorded intent, because nothing else runs the service in a
		// test.
		Robolectric.buildService(QrLightUpdateKeyService.class, started).create().startCommand(0, 1);
		awaitKeyUpdate();
		// Ten keys after the refresh, for the QR card and the light card alike.
		assertEquals(10, QR_LIGHTKeyModel.getAvilibleLukCount(app, qrCard));
		String light = wallet.getLightCardList().get(0).getDpan();
		assertEquals(10, QR_LIGHTKeyModel.getAvilibleLukCount(app, light));

		final AtomicReference<Bitmap> bitmap = new AtomicReference<Bitmap>();
		wallet.generateQRBitmap(wallet.generateSerialNo(qrCard), new CallbackAggregation.generateQRBitmapCallBack() {
			@Override
			public void onSuccess(Bitmap b) {
				bitmap.set(b);
			}

			@Override
			public void onFailure(String errMsg) {
			}
		});
		// Read without await, so generateQRBitmap must call back before it returns.
		assertTrue(bitmap.get().getWidth() > 0);
		assertEquals(bitmap.get().getWidth(), bitmap.get().getHeight());

		final AtomicReference<boolean[]> pattern = new AtomicReference<boolean[]>();
		String lightCode = wallet.generateSerialNo(light);
		wallet.lightPay(lightCode, new CallbackAggregation.LightPayUICallBack() {
			@Override
			public void onSuccess(boolean[] lightPattern) {
				pattern.set(lightPattern);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
			}
		});
		// 160 = 4 + 8 for each of the 19 characters of the code + 4.
		assertEquals(4 + 19 * 8 + 4, pattern.get().length);
	}

	@Test
	public void deleteCard() throws Exception {
		final MobileCard card = applyDebitCard();
		final AtomicReference<MobileCardDetail> detail = new AtomicReference<MobileCardDetail>();
		card.getCardDetail(new CallbackAggregation.CardDetailCallback() {
			@Override
			public void onSuccess(MobileCardDetail mobileCardDetail) {
				detail.set(mobileCardDetail);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
			}
		}, USER_P6);
		assertEquals("1", await(detail).getCardStatus());
		final AtomicReference<String> result = new AtomicReference<String>();
		card.deleteCard(detail.get(), new CallbackAggregation.DeleteCardCallback() {
			@Override
			public void onSuccess() {
				result.set("ok");
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				result.set(errMsg);
			}
		});
		assertEquals("ok", await(result));
		assertEquals(0, wallet.getHCECardCount());
		// Only the HCE form goes; the QR and light cards stay: 3 − 1 = 2.
		assertEquals(2, wallet.getMobileCardCount());
		// The server's token record for the card is marked deleted.
		assertTrue(server.tokens.get(card.getDpan()).deleted);
	}
}
