package com.symetor.hce.PBOCHCE.sign;

import java.util.ArrayList;

/**
 * 生成CRL证书功能类
 *
 */
public class CRLGenerater extends DERObjectGenerater {

	/** 证书扩展域DER编码 */
	private byte[] crlExtensions;
	/** 颁发者通用名DER编码 */
	private byte[] issuer;
	/** 下次黑名单发布时间DER编码 */
	private byte[] nextUpdate;
	/** 原始参数 */
	private CRLParameters para;
	/** 黑名单项DER编码 */
	private byte[] revokedCertificates;
	/** 签名值DER编码 */
	private byte[] signature;
	/** 签名算法的DER编码 */
	private byte[] signatureAlg;
	/** 证书体DER编码 */
	private byte[] tbs;
	/** 本次黑名单发布时间DER编码 */
	private byte[] thisUpdate;
	/** 证书版本号DER编码 */
	private byte[] version;

	public CRLGenerater(CRLParameters para) {
		this.para = para;
	}

	/**
	 * Encodes the revoked list as a SEQUENCE (tag 48) of entries, each a SEQUENCE of serial
	 * INTEGER (tag 2), revocation time and optional extensions. A null or empty list still yields
	 * an empty SEQUENCE.
	 */
	private byte[] generateRevokedCertificates() {
		byte[] ret = new byte[0];
		ArrayList certs = para.getRevokedCertificates();
		if ((certs == null) || (certs.size() <= 0))
			return DERUtil.generateDERCode(48, ret);
		int len = certs.size();
		for (int i = 0; i < len; i++) {
			byte[] tmp = new byte[0];
			RevokedCertificate cert = (RevokedCertificate) certs.get(i);
			// toByteArray gives minimal two's complement, so a serial with the high bit set gets a
			// leading zero byte, e.g. 128 becomes 00 80.
			tmp = DERUtil.connect(tmp, DERUtil.generateDERCode(2, cert.getRevokedSerialNumber().toByteArray()));
			tmp = DERUtil.connect(tmp, DERUtil.date2ASN1(cert.getRevokedTime()));
			// Entry extensions are appended only when the list is non-empty; a null or empty list
			// adds nothing.
			if ((cert.getExtensions() != null) && (cert.getExtensions().size() > 0))
				tmp = DERUtil.connect(tmp, generateExtensions(cert.getExtensions()));
			tmp = DERUtil.generateDERCode(48, tmp);
			ret = DERUtil.connect(ret, tmp);
		}
		return DERUtil.generateDERCode(48, ret);

	}

	/**
	 * Needs generateTBSCRL (which sets tbs and signatureAlg) and setSignature to have run first;
	 * the same algorithm identifier appears inside the body and after it.
	 */
	public byte[] generateCRL() {
		// tbs, signatureAlg, signature
		byte[] ret = new byte[0];
		ret = DERUtil.connect(ret, tbs);
		ret = DERUtil.connect(ret, signatureAlg);
		ret = DERUtil.connect(ret, signature);
		return DERUtil.generateDERCode(48, ret);

	}

	/**
	 * version, signature, issuer, thisUpdate, nextUpdate, revokedCertificates,
	 * crlExtensions
	 * 
	 * @return
	 */
	public byte[] generateTBSCRL() {
		// Fields are appended in their DER order; changing the order changes the encoded body and
		// any signature made over it.
		tbs = new byte[0];
		// The CRL version is a bare INTEGER 1, with no context tag around it, unlike the
		// certificate version.
		version = new byte[] { 0x01 };

		version = DERUtil.generateDERCode(2, version);
		tbs = DERUtil.connect(tbs, version);

		signatureAlg = generateAlgorithmIdentifier(para.getSignatureAlgOid());
		tbs = DERUtil.connect(tbs, signatureAlg);

		issuer = generateDN(para.getIssuer());
		tbs = DERUtil.connect(tbs, issuer);

		thisUpdate = DERUtil.date2ASN1(para.getThisUpdate());
		tbs = DERUtil.connect(tbs, thisUpdate);

		nextUpdate = DERUtil.date2ASN1(para.getNextUpdate());
		tbs = DERUtil.connect(tbs, nextUpdate);

		revokedCertificates = generateRevokedCertificates();
		tbs = DERUtil.connect(tbs, revokedCertificates);

		// Extensions are appended only when the list is non-empty.
		if ((para.getCrlExtensions() != null) && (para.getCrlExtensions().size() > 0)) {
			crlExtensions = generateExtensions(para.getCrlExtensions());
			tbs = DERUtil.connect(tbs, crlExtensions);
		}

		// The returned SEQUENCE is the data to be signed; setSignature expects the signature over
		// these exact bytes.
		tbs = DERUtil.generateDERCode(48, tbs);

		return tbs;
	}

	/**
	 * @return the crlExtensions
	 */
	public byte[] getCrlExtensions() {
		return crlExtensions;
	}

	/**
	 * @return the issuer
	 */
	public byte[] getIssuer() {
		return issuer;
	}

	/**
	 * @return the nextUpdate
	 */
	public byte[] getNextUpdate() {
		return nextUpdate;
	}

	/**
	 * @return the para
	 */
	public CRLParameters getPara() {
		return para;
	}

	/**
	 * @return the revokedCertificates
	 */
	public byte[] getRevokedCertificates() {
		return revokedCertificates;
	}

	/**
	 * @return the signature
	 */
	public byte[] getSignature() {
		return signature;
	}

	/**
	 * @return the signatureAlg
	 */
	public byte[] getSignatureAlg() {
		return signatureAlg;
	}

	/**
	 * @return the tbs
	 */
	public byte[] getTbs() {
		return tbs;
	}

	/**
	 * @return the thisUpdate
	 */
	public byte[] getThisUpdate() {
		return thisUpdate;
	}

	/**
	 * @return the version
	 */
	public byte[] getVersion() {
		return version;
	}

	/**
	 * @param crlExtensions
	 *            the crlExtensions to set
	 */
	public void setCrlExtensions(byte[] crlExtensions) {
		this.crlExtensions = crlExtensions;
	}

	/**
	 * @param issuer
	 *            the issuer to set
	 */
	public void setIssuer(byte[] issuer) {
		this.issuer = issuer;
	}

	/**
	 * @param nextUpdate
	 *            the nextUpdate to set
	 */
	public void setNextUpdate(byte[] nextUpdate) {
		this.nextUpdate = nextUpdate;
	}

	/**
	 * @param para
	 *            the para to set
	 */
	public void setPara(CRLParameters para) {
		this.para = para;
	}

	/**
	 * @param revokedCertificates
	 *            the revokedCertificates to set
	 */
	public void setRevokedCertificates(byte[] revokedCertificates) {
		this.revokedCertificates = revokedCertificates;
	}

	/**
	 * @param signature
	 *            the signature to set
	 */
	public void setSignature(byte[] signature) {
		// Prepends a zero byte as the BIT STRING unused-bits count, then wraps in tag 3; a
		// 128-byte signature becomes 129 content bytes.
		byte[] signBlob = new byte[signature.length + 1];
		System.arraycopy(signature, 0, signBlob, 1, signature.length);
		signBlob = DERUtil.generateDERCode(3, signBlob);
		this.signature = signBlob;
	}

	/**
	 * @param signatureAlg
	 *            the signatureAlg to set
	 */
	public void setSignatureAlg(byte[] signatureAlg) {
		this.signatureAlg = signatureAlg;
	}

	/**
	 * @param tbs
	 *            the tbs to set
	 */
	public void setTbs(byte[] tbs) {
		this.tbs = tbs;
	}

	/**
	 * @param thisUpdate
	 *            the thisUpdate to set
	 */
	public void setThisUpdate(byte[] thisUpdate) {
		this.thisUpdate = thisUpdate;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(byte[] version) {
		this.version = version;
	}

}
