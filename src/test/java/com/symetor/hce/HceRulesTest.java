/*
 * Tests the wallet's storage and encoding rules. Each test gets a fresh wallet and database from
 * setUpWallet and ends with tearDownWallet, so no card or key survives from one test to the next.
 * The tests cover when HCE keys fall due, how many serial numbers one QR/light key yields, the
 * deletion of abnormal cards, XML escaping both ways, and the DER, certificate, CRL and PKCS#7
 * builders. Their output is checked by parsing it back with the JDK or Bouncy Castle. Expiry
 * fields come from hoursFromNow, so the keys stay valid whenever the tests run.
 */
package com.symetor.hce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.symetor.hce.PBOCHCE.bean.HCEKey;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.HCE_LUKModel;
import com.symetor.hce.PBOCHCE.db.QR_LIGHTKeyModel;
import com.symetor.hce.PBOCHCE.sign.CRLGenerater;
import com.symetor.hce.PBOCHCE.sign.CRLParameters;
import com.symetor.hce.PBOCHCE.sign.Certificate;
import com.symetor.hce.PBOCHCE.sign.CertificateGenerater;
import com.symetor.hce.PBOCHCE.sign.CommonSignUtil;
import com.symetor.hce.PBOCHCE.sign.DERUtil;
import com.symetor.hce.PBOCHCE.sign.Extension;
import com.symetor.hce.PBOCHCE.sign.PublicKey;
import com.symetor.hce.PBOCHCE.sign.RevokedCertificate;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.xml.XmlCreator;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;
import com.symetor.hce.PBOCHCE.xml.XmlReadRequestList;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The rules the wallet's jobs rest on: when keys are due, how often a QR/light key may be used, abnormal
 * cards, and the DER the certificate classes build.
 */
@RunWith(RobolectricTestRunner.class)
public class HceRulesTest extends HceTestSupport {

	@Before
	public void setUp() throws Exception {
		// Must run before every test: the wallet and its database are static singletons, and
		// without the reset a row saved by one test would be seen by the next.
		setUpWallet();
	}

	@After
	public void tearDown() {
		// Stops the server and closes the database so the next setUpWallet can open them again.
		tearDownWallet();
	}

	/**
	 * Shifts the current time by the given hours and formats it as yyMMddHH; Calendar.add carries
	 * over into the next day or month, so hoursFromNow(24) at hour 14 gives tomorrow's yyMMdd
	 * followed by 14.
	 */
	private static String hoursFromNow(int hours) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, hours);
		// Locale.ENGLISH keeps the digits ASCII whatever the default locale, because the result is
		// later parsed as a number or compared as text.
		return new SimpleDateFormat("yyMMddHH", Locale.ENGLISH).format(c.getTime());
	}

	@Test
	public void hceKeysAreDueBelowThreeValidKeys() {
		String card = "6217990000000099";
		// With no key rows at all the rule answers false, so a card that never had keys is not
		// reported as due.
		assertFalse("a card without keys asks for none", HCE_LUKModel.isShouldUpdateKey(app, card));
		List<HCEKey> keys = new ArrayList<HCEKey>();
		for (int i = 1; i <= 3; i++) {
			HCEKey key = new HCEKey();
			key.setCardNo(card);
			// Four upper-case hex digits, so i = 1 gives "0001" and i = 3 gives "0003".
			key.setAtc(String.format("%04X", i));
			key.setKey("00112233445566778899AABBCCDDEEFF");
			key.setGenTime("250101000000");
			// Two days ahead, so every key counts as valid; the yyMMddHH text is parsed to a long
			// because setExpireTime takes a number.
			key.setExpireTime(Long.parseLong(hoursFromNow(48)));
			keys.add(key);
		}
		// Two valid keys are below the threshold of three, so an update is due.
		assertTrue(HCE_LUKModel.saveUpdateKey(app, card, keys.subList(0, 2)));
		assertTrue(HCE_LUKModel.isShouldUpdateKey(app, card));
		// With all three keys saved the card reaches the threshold and is no longer due.
		assertTrue(HCE_LUKModel.saveUpdateKey(app, card, keys));
		assertFalse(HCE_LUKModel.isShouldUpdateKey(app, card));
		// the key reads back as it was given
		assertArrayEquals(HandleData.HexString2Bytes("00112233445566778899AABBCCDDEEFF"),
				HCE_LUKModel.getLUKByCardNoAndATC(app, card, "3", false, null).LUK);
	}

	@Test
	public void qrKeyIsUsedAtMostMaxUsageCount() {
		String card = "6217990000000098";
		QR_LIGHTKeyModel key = new QR_LIGHTKeyModel();
		key.CARD_NO = card;
		key.ATC = "0001";
		key.LUK_INDEX = "01";
		key.LUK = HandleData.HexString2Bytes("00112233445566778899AABBCCDDEEFF");
		key.LUK_DISPERSION = "0000";
		// A day ahead in yyMMddHH, so the key's only limit is its usage count.
		key.EX_DATE = hoursFromNow(24);
		assertTrue(QR_LIGHTKeyModel.insertKey(app, key));
		// The card has this one key, so the loop spends exactly MAX_USAGE_COUNT uses, and every
		// code must still start with 62.
		for (int i = 0; i < QR_LIGHTKeyModel.MAX_USAGE_COUNT; i++) {
			assertTrue(wallet.generateSerialNo(card).startsWith("62"));
		}
		// After the last allowed use the key no longer counts as available.
		assertFalse(QR_LIGHTKeyModel.isHasAvilibleLuk(app, card));
		// With no usable key, generateSerialNo answers an empty string rather than throwing.
		assertEquals("", wallet.generateSerialNo(card));
	}

	@Test
	public void abnormalCardsAreDeleted() throws Exception {
		HCECardModel card = new HCECardModel();
		card.CARDNO_5A = "6217990000000097";
		card.CTQ = "0";
		card.CARDKIND = "01";
		card.APPLY_CARD_TYPE = HCECardModel.APPLY_CARD_HCE;
		// The row is inserted directly with only a few fields set; the test expects
		// deleteAbnormalCards to count exactly this card as abnormal.
		assertTrue(HCECardModel.insert(app, card));
		// Stays null until a callback fires, which is what await polls for; onFailure stores -1 so
		// a failure ends the wait instead of running into the timeout.
		final AtomicReference<Integer> count = new AtomicReference<Integer>();
		wallet.deleteAbnormalCards(app, new CallbackAggregation.DeleteAbnormalCallBack() {
			@Override
			public void onSuccess(int n) {
				count.set(n);
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				count.set(-1);
			}
		});
		assertEquals(Integer.valueOf(1), await(count));
		assertFalse(HCECardModel.isHCE_CARDExist(app, card.CARDNO_5A));
	}

	@Test
	public void escapedTextIsReadAsOneValue() throws Exception {
		// a trade-log entry with an escaped character stays one entry
		String log = "<TX><RESP_CODE>00</RESP_CODE><GROUP>20250101|120000|-1.00|A &amp; B</GROUP><GROUP>x</GROUP></TX>";
		// readXmlBySAX maps each tag name to the list of its values in document order.
		HashMap<String, ArrayList<String>> list = new XmlReadRequestList()
				.readXmlBySAX(new ByteArrayInputStream(log.getBytes("UTF-8")));
		// The entity &amp; is decoded to & and both GROUP elements stay separate entries, so one
		// value with an escape is not split in two.
		assertEquals(Arrays.asList("20250101|120000|-1.00|A & B", "x"), list.get("GROUP"));
		// a value written with such characters reads back as it was
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("GROUP", "A & B <C>");
		String written = XmlCreator.createXML2String("TX", values);
		// The round trip shows the writer escapes &, < and > and the reader restores them.
		assertEquals(Arrays.asList("A & B <C>"), new XmlReadRequestList()
				.readXmlBySAX(new ByteArrayInputStream(written.getBytes("UTF-8"))).get("GROUP"));
		// and a server message keeps its spaces
		try {
			// decodePosPkg is expected to throw when RETURN_CODE is set, with RETURN_MSG as the
			// exception message.
			new XmlProcessor().decodePosPkg("<TX><RETURN_CODE>E1</RETURN_CODE><RETURN_MSG>Card  &amp; PIN locked</RETURN_MSG></TX>");
			// fail throws AssertionError, an Error rather than an Exception, so the catch below
			// does not swallow it.
			fail();
		} catch (Exception e) {
			// The double space survives and the entity is decoded.
			assertEquals("Card  & PIN locked", e.getMessage());
		}
	}

	@Test
	public void derEncoding() {
		// Arcs 1.2 combine to 1*40+2 = 42 = 0x2A; 840 = 6*128+72 gives 86 48; 113549 =
		// 6*16384+119*128+13 gives 86 F7 0D, with the high bit set on every byte but the last.
		assertArrayEquals(HandleData.HexString2Bytes("2A864886F70D"), DERUtil.oid2ASN1("1.2.840.113549"));
		byte[] big = new byte[200];
		// Tag 4 is OCTET STRING; 200 content bytes exceed 127, so the length takes the long form
		// 0x81 followed by 0xC8 = 200.
		byte[] der = DERUtil.generateDERCode(4, big);
		assertEquals("0481C8", HandleData.bytesToHexString1(new byte[] { der[0], der[1], der[2] }));
	}

	@Test
	public void certificateAndCrlAreDer() throws Exception {
		java.security.KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		byte[] spki = pair.getPublic().getEncoded();
		// the BIT STRING content of the SubjectPublicKeyInfo the JDK made
		ASN1Primitive keyInfo = ASN1Primitive.fromByteArray(spki);
		byte[] keyBits = ((org.bouncycastle.asn1.ASN1Sequence) keyInfo).getObjectAt(1).toASN1Primitive().getEncoded();
		// The four-byte cut assumes a BIT STRING whose length needs two bytes (256 to 65535): tag
		// 03, 0x82 and two length bytes; what is kept still begins with the unused-bits byte.
		byte[] keyContent = new byte[keyBits.length - 4];
		System.arraycopy(keyBits, keyBits.length - keyContent.length, keyContent, 0, keyContent.length);

		Certificate para = new Certificate();
		// 255 is 0xFF, whose high bit is set, so DER needs a leading zero byte; reading back 255
		// shows the generator encodes it as a positive number.
		para.setSerailNumber(BigInteger.valueOf(255));
		para.setSignatureAlgOid("1.2.840.113549.1.1.5");
		para.setIssuer("C=CN,O=CCB,CN=Test CA");
		para.setSubject("C=CN,O=CCB,CN=张三");
		para.setNotBefore(new Date());
		para.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		para.setSubjectKeyInfo(new PublicKey("1.2.840.113549.1.1.1", 0, keyContent));
		para.addExtension(new Extension("2.5.29.19", true, HandleData.HexString2Bytes("3000")));
		CertificateGenerater g = new CertificateGenerater(para);
		g.generateTBSCertificate();
		// A zero-filled 128-byte signature is enough here, because CertificateFactory parses the
		// certificate without verifying it.
		g.setSignature(new byte[128]);
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(g.generateCertificate()));
		assertEquals(BigInteger.valueOf(255), cert.getSerialNumber());
		// Version 3 is the encoding extensions require.
		assertEquals(3, cert.getVersion());
		assertTrue(cert.getSubjectX500Principal().getName().contains("CN=张三"));
		// Equal keys show the SubjectPublicKeyInfo passed through the generator unchanged.
		assertEquals(pair.getPublic(), cert.getPublicKey());

		CRLParameters crl = new CRLParameters();
		crl.setIssuer("C=CN,O=CCB,CN=Test CA");
		crl.setSignatureAlgOid("1.2.840.113549.1.1.5");
		crl.setThisUpdate(new Date());
		crl.setNextUpdate(new Date(System.currentTimeMillis() + 86400000L));
		// Serial 128 is 0x80, again with the high bit set, so it also needs a leading zero byte.
		crl.getRevokedCertificates().add(new RevokedCertificate(BigInteger.valueOf(128), new Date()));
		CRLGenerater cg = new CRLGenerater(crl);
		cg.generateTBSCRL();
		cg.setSignature(new byte[128]);
		X509CRL x509crl = (X509CRL) CertificateFactory.getInstance("X.509")
				.generateCRL(new ByteArrayInputStream(cg.generateCRL()));
		assertEquals(1, x509crl.getRevokedCertificates().size());

		// PKCS#7 signed data around a given signature value
		String p7 = CommonSignUtil.SignSD(new byte[128], cert, false);
		ASN1Sequence info = ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(org.bouncycastle.util.encoders.Base64.decode(p7)));
		// 1.2.840.113549.1.7.2 is the PKCS#7 signedData content type.
		assertEquals("1.2.840.113549.1.7.2", ((ASN1ObjectIdentifier) info.getObjectAt(0)).getId());
		// The ContentInfo content is an explicit [0] tag around the SignedData SEQUENCE.
		ASN1Sequence signedData = ASN1Sequence.getInstance(((ASN1TaggedObject) info.getObjectAt(1)).getExplicitBaseObject());
		// signerInfos is always the last field of SignedData, since the optional certificates and
		// CRLs come before it.
		ASN1Set signerInfos = (ASN1Set) signedData.getObjectAt(signedData.size() - 1);
		assertEquals(1, signerInfos.size());
		// the fixed signature the TSM requests carry, around the certificate kept in CommonSignUtil
		String sign = CommonSignUtil.getCertificateSign("data");
		assertEquals("1.2.840.113549.1.7.2", ((ASN1ObjectIdentifier) ASN1Sequence.getInstance(
				ASN1Primitive.fromByteArray(org.bouncycastle.util.encoders.Base64.decode(sign))).getObjectAt(0)).getId());
	}
}
