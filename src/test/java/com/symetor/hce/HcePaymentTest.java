/*
 * Pays with the wallet's default HCE card by feeding reader commands to PBOCService, and checks
 * the UnionPay bank service bridge. setUp issues a debit card through the wallet, makes it the
 * default, waits for its keys, records trade callbacks and creates the service. The tests send hex
 * command APDUs and split each answer into its status word and template tags. They recompute the
 * cryptogram the way the issuer would from the stored limited-use key, so a wrong key, counter or
 * data order is caught. The card needs its commands in order: select, then processing options,
 * then record reads or GENERATE AC.
 */
package com.symetor.hce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.symetor.hce.PBOCHCE.PBOCService;
import com.symetor.hce.PBOCHCE.bean.TLVObject;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.HCE_LUKModel;
import com.symetor.hce.PBOCHCE.db.JHDBManager;
import com.symetor.hce.PBOCHCE.util.DecodeTLVUtil;
import com.symetor.hce.PBOCHCE.util.DecodeTagUtil;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.google.gson.Gson;
import com.unionpay.mobile.android.hce.service.CryptoUtil;
import com.unionpay.mobile.android.hce.service.HCEUnionpayService;
import com.unionpay.mobile.android.hce.service.IHCEBankService;
import com.unionpay.mobile.android.hce.service.IHCECallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Paying at a terminal: a reader's commands sent to PBOCService for the default card of the store; and the
 * UnionPay bridge's signature check, card list and payment data.
 */
@RunWith(RobolectricTestRunner.class)
public class HcePaymentTest extends HceTestSupport {
	/** amount 1.00, other amount 0, country and currency 0156, TVR 0, date, type 00, unpredictable number */
	private static final String TX_DATA = "000000000100" + "000000000000" + "0156" + "0000000000" + "0156" + "261217"
			+ "00" + "12345678";

	/**
	 * This is the number of the card issued in setUp; taps and the bridge both find the card by
	 * it.
	 */
	private String dpan;
	private PBOCService service;
	/**
	 * Each success adds "card:amount" and each failure "code:message", so the list shows every
	 * trade the service reported.
	 */
	private final List<String> trades = new java.util.ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		setUpWallet();
		dpan = applyDebitCard().getDpan();
		// the default card gets its keys refreshed (keys from ATC 0002 on)
		wallet.setDefaultPayCard(dpan);
		// This waits until the default card has its fresh keys; the first tap's ATC of 0002
		// depends on it.
		awaitKeyUpdate();
		wallet.setTradeCallback(new CallbackAggregation.TradeCallback() {
			@Override
			public void onTradeSuccess(String cardNo, String amount) {
				trades.add(cardNo + ":" + amount);
			}

			@Override
			public void onTradeFailure(int errCode, String errMsg) {
				trades.add(errCode + ":" + errMsg);
			}
		});
		// The service is built directly and driven only through processCommandApdu.
		service = Robolectric.buildService(PBOCService.class).create().get();
	}

	@After
	public void tearDown() {
		tearDownWallet();
	}

	/**
	 * It passes null extras, and the reply is raw with the status word in its last two bytes.
	 */
	private byte[] send(String apdu) {
		return service.processCommandApdu(HandleData.HexString2Bytes(apdu), null);
	}

	private static String sw(byte[] response) {
		// These are the last two bytes, so 90 00 gives "9000".
		return HandleData.bytesToHexString1(new byte[] { response[response.length - 2], response[response.length - 1] });
	}

	/** the tags of a 77 or 70 template answer */
	private static Map<String, String> tags(byte[] response) {
		// Any status word other than 9000 fails here, so tests that expect an error read sw()
		// instead.
		assertEquals("9000", sw(response));
		byte[] body = new byte[response.length - 2];
		System.arraycopy(response, 0, body, 0, body.length);
		Map<String, String> map = new HashMap<String, String>();
		// This decodes the outer template and then its value. Only the first outer TLV is read,
		// and tags are uppercased so lookups such as "9F36" match.
		for (TLVObject tlv : DecodeTLVUtil.decodeTLVData(DecodeTLVUtil.decodeTLVData(body).get(0).getData()))
			map.put(tlv.getTag().toUpperCase(), HandleData.bytesToHexString1(tlv.getData()));
		return map;
	}

	private void selectCard() {
		// The first select's answer must name the card's AID, which the second select then
		// chooses. That answer must carry the PDOL the GPO data below is built for.
		byte[] ppse = send("00A404000E325041592E5359532E444446303100");
		assertEquals("A000000333010101", HandleData.bytesToHexString1(DecodeTagUtil.decode_PPSE_Result(ppse).getData()));
		byte[] fci = send("00A4040008A00000033301010100");
		assertEquals("9F66049F02069F03069F1A0295055F2A029A039C019F3704",
				HandleData.bytesToHexString1(DecodeTagUtil.getPdol_9F38(fci).getData()));
	}

	/** ARQC as the issuer checks it: session key from the LUK and ATC, ISO 9797-1 MAC algorithm 3 */
	private void assertCryptogram(Map<String, String> answer) throws Exception {
		String atc = answer.get("9F36");
		HCECardModel card = HCECardModel.getHCECardByCardNo(app, dpan);
		// This is the limited-use key stored for this card at the ATC the answer carries.
		byte[] luk = HCE_LUKModel.getLUKByCardNoAndATC(app, dpan, atc, false, null).LUK;
		Cipher tdes = Cipher.getInstance("DESede/ECB/NoPadding");
		// The LUK's first 8 bytes (16 hex characters) are appended to it; for a 16-byte LUK that
		// gives the K1 K2 K1 key DESede needs.
		tdes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HandleData.HexString2Bytes(
				HandleData.bytesToHexString1(luk) + HandleData.bytesToHexString1(luk).substring(0, 16)), "DESede"));
		int a = Integer.parseInt(atc, 16);
		// The session key block is the ATC and its complement, each after six zero bytes. For ATC
		// 0002 that is 000000000000 0002 000000000000 FFFD.
		byte[] sk = tdes.doFinal(HandleData.HexString2Bytes(String.format("000000000000%04X000000000000%04X", a, ~a & 0xffff)));
		// Hex characters 6 to 13 of the issuer application data, that is four bytes, are the CVR
		// that goes into the MAC.
		String cvr = HandleData.bytesToHexString1(card.ISSUER_APP_DATA_9F10).substring(6, 14);
		// The MAC input is the terminal data, then AIP, ATC and CVR from the card, then an 80 byte
		// that starts the padding.
		byte[] data = HandleData.HexString2Bytes(TX_DATA + HandleData.bytesToHexString1(card.AIP_82) + atc + cvr + "80");
		// The length is rounded up to whole 8-byte blocks, and the new array is zero-filled: 41
		// bytes become 48, while 40 stay 40.
		byte[] padded = new byte[(data.length + 7) / 8 * 8];
		System.arraycopy(data, 0, padded, 0, data.length);
		Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
		// The left half of the session key does the chaining.
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sk, 0, 8, "DES"));
		byte[] h = new byte[8];
		// Each block is XORed into the running value, which starts as zeros, and then encrypted.
		for (int i = 0; i < padded.length; i += 8) {
			for (int j = 0; j < 8; j++)
				h[j] ^= padded[i + j];
			h = des.doFinal(h);
		}
		Cipher k2 = Cipher.getInstance("DES/ECB/NoPadding");
		// The last step decrypts with the right half and encrypts again with the left, and the
		// result must equal tag 9F26.
		k2.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sk, 8, 8, "DES"));
		assertEquals(HandleData.bytesToHexString1(des.doFinal(k2.doFinal(h))), answer.get("9F26"));
		// the key is spent and the card's counter moved on
		assertFalse(HCE_LUKModel.isHasAvilibleLuk(app, dpan, a));
		// The card record is read after the tap, so its stored ATC must match the one just used.
		assertEquals(atc, card.ATC_9F36);
	}

	@Test
	public void qpbocTerminalGetsCryptogramInGpo() throws Exception {
		selectCard();
		// Tag 83 has length 0x21, which is 33 bytes: four bytes and then the 29 of TX_DATA. That
		// matches the PDOL's lengths, 4+6+6+2+5+2+3+1+4 = 33. Here the GPO answer already carries
		// the ATC and the cryptogram.
		Map<String, String> gpo = tags(send("80A8000023832128000000" + TX_DATA + "00"));
		assertEquals("0002", gpo.get("9F36"));
		assertEquals("80", gpo.get("9F27"));
		assertEquals("0801010010010100", gpo.get("94"));
		assertCryptogram(gpo);
		// Records are read after the GPO: one carries the card number under 5A and the other
		// carries tag 57.
		assertEquals(dpan, tags(send("00B2011400")).get("5A"));
		assertTrue(tags(send("00B2010C00")).containsKey("57"));
		// There is one trade, of 1.00, the amount in TX_DATA.
		assertEquals("[" + dpan + ":1.00]", trades.toString());

		// the next tap uses the next key
		service.onDeactivated(0);
		selectCard();
		assertEquals("0003", tags(send("80A8000023832128000000" + TX_DATA + "00")).get("9F36"));
	}

	@Test
	public void contactlessPbocTerminalGetsCryptogramInGenerateAc() throws Exception {
		selectCard();
		// This GPO differs only in its first PDOL byte (40 for 28). The card then leaves the
		// cryptogram out and answers with AIP 7C00, waiting for GENERATE AC.
		Map<String, String> gpo = tags(send("80A8000023832140000000" + TX_DATA + "00"));
		assertEquals("7C00", gpo.get("82"));
		assertFalse(gpo.containsKey("9F26"));
		// Tag 8C in the record lists TX_DATA's fields, so GENERATE AC sends TX_DATA itself, 29
		// bytes or 0x1D.
		assertEquals("9F02069F03069F1A0295055F2A029A039C019F3704", tags(send("00B2011400")).get("8C"));
		Map<String, String> ac = tags(send("80AE80001D" + TX_DATA + "00"));
		assertEquals("80", ac.get("9F27"));
		assertCryptogram(ac);
		assertEquals("[" + dpan + ":1.00]", trades.toString());
	}

	@Test
	public void wrongOrOutOfOrderCommandsGetTheirStatusWords() {
		// Nothing is selected yet, so processing options are refused for the state.
		assertEquals("6985", sw(send("80A8000023832128000000" + TX_DATA + "00"))); // GPO before SELECT
		// This AID differs from the card's only in its last bytes.
		assertEquals("6A82", sw(send("00A4040008A00000033301019900"))); // an AID the card hasn't
		selectCard();
		assertEquals("6985", sw(send("00B2011400"))); // READ RECORD before GPO
		assertEquals("6985", sw(send("80AE80001D" + TX_DATA + "00"))); // GENERATE AC before GPO
		// Lc 02 carries only 83 00, not the 33 bytes the PDOL needs.
		assertEquals("6700", sw(send("80A80000028300"))); // PDOL data of the wrong length
		assertEquals("6A80", sw(send("80A800000284000000"))); // not tag 83
		assertEquals("6E00", sw(send("00A8000023832128000000" + TX_DATA + "00"))); // GPO with class 00
		assertEquals("6D00", sw(send("80CA9F3600"))); // GET DATA: not supported
		// A correct GPO still works after all those errors. Being the kind with the cryptogram, it
		// makes a later GENERATE AC refused, and none of the refused commands added a trade.
		tags(send("80A8000023832128000000" + TX_DATA + "00"));
		assertEquals("6A83", sw(send("00B2031400"))); // no record 3
		assertEquals("6985", sw(send("80AE80001D" + TX_DATA + "00"))); // the ARQC came with the GPO
		assertEquals("[" + dpan + ":1.00]", trades.toString());
	}

	private static String resource(String name) {
		// The resource is read from the test resources under /unionpay/.
		InputStream in = HcePaymentTest.class.getResourceAsStream("/unionpay/" + name);
		// The \A delimiter makes the whole stream a single token.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	/** UnionPay's signature over the app's package name, by the test signer whose certificate the store holds */
	private String unionpaySignature(String data) throws Exception {
		// This strips the armor lines and all whitespace, leaving the base64 body of the PKCS#8
		// key.
		String pem = resource("test-key.pk8.pem").replaceAll("-----[A-Z ]*-----|\\s", "");
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(pem)));
		Signature signer = Signature.getInstance("SHA256withRSA");
		signer.initSign(key);
		signer.update(data.getBytes("UTF-8"));
		return java.util.Base64.getEncoder().encodeToString(signer.sign());
	}

	private static class Callback extends IHCECallback.Stub {
		/**
		 * It is set by whichever callback the service calls. Errors get the prefix "error:" so
		 * they cannot look like a result.
		 */
		final AtomicReference<String> result = new AtomicReference<String>();

		@Override
		public void onError(String error) {
			result.set("error:" + error);
		}

		@Override
		public void onResult(String result, String extra) {
			this.result.set(result);
		}
	}

	@Test
	public void unionpayBridgeAnswersOnlyAGoodSignature() throws Exception {
		JHDBManager.DBOpenCloseHelper helper = new JHDBManager.DBOpenCloseHelper();
		// The PEM certificate bytes are stored in the UNIONPAY_CERT row of NetWork, so the bridge
		// checks signatures against the test signer's certificate.
		helper.openDB(app).execSQL("update NetWork set NetWrokDESKEY=? where KEY_NAME='UNIONPAY_CERT'",
				new Object[] { resource("test-cert.pem").getBytes("UTF-8") });
		helper.closeDB();
		// This binds as a client would, wrapping onBind's binder in the AIDL stub.
		IHCEBankService bank = IHCEBankService.Stub.asInterface(
				Robolectric.buildService(HCEUnionpayService.class).create().get().onBind(new Intent()));

		Callback refused = new Callback();
		// A signature over another package name is refused: the call returns null and error code
		// 01.
		assertNull(bank.getCardInfo(unionpaySignature("another.package"), "", refused));
		assertEquals("error:{\"errCode\":\"01\"}", refused.result.get());

		Callback cards = new Callback();
		// With the right package the call returns a session key. The card list then comes through
		// the callback encrypted with that key and lists the issued card as kind 01.
		String sessionKey = bank.getCardInfo(unionpaySignature(app.getPackageName()), "", cards);
		String list = CryptoUtil.decrypt(await(cards.result), sessionKey);
		assertTrue(list, list.contains("{\"cardNo\":\"" + dpan + "\",\"cardKind\":\"01\"}"));

		// a card's payment data for the terminal data UnionPay gives
		Map<String, String> tagInfo = new HashMap<String, String>();
		// TX_DATA is split into the named fields UnionPay passes. The lengths add up to 58 hex
		// characters, the whole string, so amount is characters 0 to 11, 000000000100.
		String[] names = { "amount", "otherAmount", "countryCode", "tvr", "currencyCode", "transDate", "transType",
				"unpredictableNumber" };
		int[] lengths = { 12, 12, 4, 10, 4, 6, 2, 8 };
		for (int i = 0, pos = 0; i < names.length; pos += lengths[i++])
			tagInfo.put(names[i], TX_DATA.substring(pos, pos + lengths[i]));
		Callback pay = new Callback();
		// The card number and terminal data go in encrypted with the session key, and the answer
		// is decrypted the same way and parsed as a tag map.
		bank.getPayInfo(CryptoUtil.encrypt(dpan, sessionKey), CryptoUtil.encrypt(new Gson().toJson(tagInfo), sessionKey),
				"", pay);
		@SuppressWarnings("unchecked")
		Map<String, String> answer = new Gson().fromJson(CryptoUtil.decrypt(await(pay.result), sessionKey), Map.class);
		assertEquals(dpan, answer.get("5A"));
		// The bridge's cryptogram must pass the same issuer check as a tap, which also spends its
		// key.
		assertCryptogram(answer);
	}
}
