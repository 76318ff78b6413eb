/*
 * Encodes a detached PKCS#7 SignedData from the fields of one PKCS7SignedData. Each element is
 * built bottom-up with DERUtil: first the digest algorithm set, then the empty data content, the
 * optional certificates and one SignerInfo. The SignedData SEQUENCE is then wrapped in a
 * ContentInfo under the signedData OID. The generator keeps no state beyond the parameter object.
 */
package com.symetor.hce.PBOCHCE.sign;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;

/**
 * 生成 PKCS#7 SignedData 的 DER 编码：ContentInfo { signedData, [0] SignedData { 版本1, 摘要算法,
 * 无原文的 data, [0] 证书, SignerInfo } }
 */
public class PKCS7SignedDataGenerater extends DERObjectGenerater {
	private static final String OID_SIGNED_DATA = "1.2.840.113549.1.7.2";
	private static final String OID_DATA = "1.2.840.113549.1.7.1";
	/**
	 * This is an encoded INTEGER 1 (tag 02, length 01, value 01). It serves as the version of both
	 * SignedData and SignerInfo.
	 */
	private static final byte[] VERSION_1 = new byte[] { 0x02, 0x01, 0x01 };

	private PKCS7SignedData para;

	public PKCS7SignedDataGenerater(PKCS7SignedData para) {
		this.para = para;
	}

	public byte[] generatePKCS7SignedData() throws CertificateEncodingException, IOException {
		byte[] digestAlg = generateAlgorithmIdentifier(para.getDigestAlgOid());

		byte[] signedData = VERSION_1;
		// Tag 49 (0x31) is a SET. Here it holds the single digest algorithm.
		signedData = DERUtil.connect(signedData, DERUtil.generateDERCode(49, digestAlg));
		// The encapsulated content is a SEQUENCE holding only the data OID with no content octets,
		// so the signed bytes are not embedded.
		signedData = DERUtil.connect(signedData,
				DERUtil.generateDERCode(48, DERUtil.generateDERCode(6, DERUtil.oid2ASN1(OID_DATA))));
		if (para.getCerts() != null && para.getCerts().length > 0) {
			byte[] certs = new byte[0];
			for (java.security.cert.Certificate cert : para.getCerts()) {
				certs = DERUtil.connect(certs, cert.getEncoded());
			}
			// Certificates are concatenated in array order under the tag A0. The field is omitted
			// when certs is null or empty.
			signedData = DERUtil.connect(signedData, DERUtil.generateDERCode(0xA0, certs));
		}

		// SignerInfo
		byte[] issuerAndSerial = DERUtil.connect(para.getSignCertIssuerSubjectDer(),
				DERUtil.generateDERCode(2, para.getSignCertSN().toByteArray()));
		// SignerInfo names the signer by issuer plus serial. toByteArray gives two's-complement
		// bytes, which is the INTEGER content form.
		byte[] signerInfo = VERSION_1;
		signerInfo = DERUtil.connect(signerInfo, DERUtil.generateDERCode(48, issuerAndSerial));
		signerInfo = DERUtil.connect(signerInfo, digestAlg);
		signerInfo = DERUtil.connect(signerInfo, generateAlgorithmIdentifier(para.getDigestEncryptionAlgOid()));
		// The raw signature is wrapped as an OCTET STRING (tag 4).
		signerInfo = DERUtil.connect(signerInfo, DERUtil.generateDERCode(4, para.getSignature()));
		signedData = DERUtil.connect(signedData,
				DERUtil.generateDERCode(49, DERUtil.generateDERCode(48, signerInfo)));

		byte[] contentInfo = DERUtil.generateDERCode(6, DERUtil.oid2ASN1(OID_SIGNED_DATA));
		contentInfo = DERUtil.connect(contentInfo,
				DERUtil.generateDERCode(0xA0, DERUtil.generateDERCode(48, signedData)));
		// The outer SEQUENCE holds the OID followed by the [0] tag (A0, constructed) around the
		// SignedData SEQUENCE.
		return DERUtil.generateDERCode(48, contentInfo);
	}
}
