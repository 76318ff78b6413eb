/*
 * Verifies a Base64 SHA256withRSA signature over this app's package name, taken as UTF-8 bytes.
 * The public key comes from an X.509 certificate whose bytes are read from a stored network
 * record. Any exception on the way, such as an unreadable record, a bad certificate or bad Base64,
 * is logged and turned into false, so callers only ever see true or false. CardItem only holds two
 * strings.
 */
package com.unionpay.mobile.android.hce.service;

import android.content.Context;

import com.symetor.hce.PBOCHCE.db.NetWorkModel;
import com.symetor.hce.PBOCHCE.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 银联调用方的签名校验：签名为银联对本应用包名的 SHA256withRSA 签名（Base64），
 * 以卡包 NetWork 表中 UNIONPAY_CERT 一行的银联证书（X.509，DER 或 PEM）验签。证书读不出时一律拒绝
 */
public class SignatureChecker {

	/** 返回给银联的卡片 */
	public static class CardItem {
		/** 卡号（5A），即 getPayInfo 的 bankCard */
		public String cardNo;
		/** 卡种类：01 借记卡，02 贷记卡 */
		public String cardKind;
	}

	public static boolean verify(Context context, String signature) {
		try {
			NetWorkModel cert = NetWorkModel.getUnionpayCert(context);
			X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(cert.NetWrokDESKEY));
			Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(certificate.getPublicKey());
			verifier.update(context.getPackageName().getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature));
		} catch (Exception e) {
			HCEUnionpayService.log("SignatureChecker: " + e);
			return false;
		}
	}
}
