package com.symetor.hce.PBOCHCE.sign;

/**
 * 生成X.509证书的功能类
 * 
 * 
 */
public class CertificateGenerater extends DERObjectGenerater {
	/** 证书扩展域的DER编码 */
	private byte[] extensions;
	/** 颁发者主题名DER编码 */
	private byte[] issuer;
	/** 证书基本参数 */
	private Certificate para;
	/** 证书公钥算法的DER编码 */
	private byte[] publicKeyInfo;
	/** 证书序列号的DER编码 */
	private byte[] serialNumber;
	/** 签名值的DER编码 */
	private byte[] signature;
	/** 签名算法的DER编码 */
	private byte[] signatureAlg;
	/** 证书主题名DER编码 */
	private byte[] subject;
	/** 证书基本数据部分的DER编码 */
	private byte[] tbs;
	/** 证书的有效时间范围DER编码 */
	private byte[] validity;
	/** 证书版本号DER编码 */
	private byte[] version;

	public CertificateGenerater(Certificate para) {
		this.para = para;
	}

	/**
	 * Builds SubjectPublicKeyInfo: a SEQUENCE of the key algorithm OID (tag 6) plus a key
	 * length INTEGER or NULL, followed by the key as a BIT STRING.
	 */
	private byte[] generatePublickeyInfo() {
		byte[] ret = new byte[0];
		byte[] alg = new byte[0];
		byte[] ln = new byte[0];

		alg = DERUtil.connect(alg, DERUtil.generateDERCode(6, DERUtil.oid2ASN1(para.getSubjectKeyInfo().getKeyAlgOid())));
		if (para.getSubjectKeyInfo().getKeyLength() > 0) {
			// Minimal two's-complement bytes, e.g. 1024 becomes 04 00 and 200 becomes 00 C8.
			byte[] l = java.math.BigInteger.valueOf(para.getSubjectKeyInfo().getKeyLength()).toByteArray();
			ln = DERUtil.generateDERCode(2, l);
		} else {
			ln = DERUtil.DERNULL;
		}
		alg = DERUtil.connect(alg, ln);
		alg = DERUtil.generateDERCode(48, alg);

		ret = DERUtil.connect(ret, alg);
		byte[] tmp = para.getSubjectKeyInfo().getKey();

		// The key bytes are wrapped as they are, with no unused-bits byte added as setSignature
		// does, so getKey must already begin with that byte.
		ret = DERUtil.connect(ret, DERUtil.generateDERCode(3, tmp));

		return DERUtil.generateDERCode(48, ret);
	}

	/**
	 * Validity is a SEQUENCE with notBefore first, then notAfter.
	 */
	private byte[] generateValidity() {
		byte[] ret = new byte[0];
		ret = DERUtil.connect(ret, DERUtil.date2ASN1(para.getNotBefore()));

		ret = DERUtil.connect(ret, DERUtil.date2ASN1(para.getNotAfter()));
		return DERUtil.generateDERCode(48, ret);
	}

	/**
	 * @return
	 */
	public byte[] generateCertificate() {
		// Needs generateTBSCertificate (which sets tbs and signatureAlg) and setSignature to have
		// run first.
		byte[] ret = new byte[0];

		ret = DERUtil.connect(ret, tbs);
		ret = DERUtil.connect(ret, signatureAlg);
		ret = DERUtil.connect(ret, signature);

		return DERUtil.generateDERCode(48, ret);
	}

	/**
	 * @return
	 */
	public byte[] generateTBSCertificate() {
		tbs = new byte[0];
		// Version value 2 denotes an X.509 v3 certificate. It is wrapped in explicit context tag
		// [0] (160) below, as the certificate format requires.
		version = new byte[] { 0x02 };
		version = DERUtil.generateDERCode(2, version);

		version = DERUtil.generateDERCode(160, version);

		tbs = DERUtil.connect(tbs, version);

		// toByteArray adds a leading zero byte when the high bit is set, keeping the serial
		// positive, e.g. 255 becomes 00 FF.
		serialNumber = this.para.getSerailNumber().toByteArray();
		serialNumber = DERUtil.generateDERCode(2, serialNumber);

		tbs = DERUtil.connect(tbs, serialNumber);

		signatureAlg = generateAlgorithmIdentifier(para.getSignatureAlgOid());

		tbs = DERUtil.connect(tbs, signatureAlg);

		issuer = generateDN(para.getIssuer());

		tbs = DERUtil.connect(tbs, issuer);

		validity = generateValidity();

		tbs = DERUtil.connect(tbs, validity);

		subject = generateDN(para.getSubject());

		tbs = DERUtil.connect(tbs, subject);

		publicKeyInfo = generatePublickeyInfo();

		tbs = DERUtil.connect(tbs, publicKeyInfo);

		// Extensions are appended only when the list is non-empty.
		if ((para.getExtensions() != null) && (para.getExtensions().size() > 0)) {
			extensions = generateExtensions(para.getExtensions());
			tbs = DERUtil.connect(tbs, extensions);
		}

		tbs = DERUtil.generateDERCode(48, tbs);

		return tbs;
	}

	/**
	 * @return the extensions
	 */
	public byte[] getExtensions() {
		return extensions;
	}

	/**
	 * @return the issuer
	 */
	public byte[] getIssuer() {
		return issuer;
	}

	/**
	 * @return the para
	 */
	public Certificate getPara() {
		return para;
	}

	/**
	 * @return the publicKeyInfo
	 */
	public byte[] getPublicKeyInfo() {
		return publicKeyInfo;
	}

	/**
	 * @return the serialNumber
	 */
	public byte[] getSerialNumber() {
		return serialNumber;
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
	 * @return the subject
	 */
	public byte[] getSubject() {
		return subject;
	}

	/**
	 * @return the tbs
	 */
	public byte[] getTBSCert() {
		return tbs;
	}

	/**
	 * @return the validity
	 */
	public byte[] getValidity() {
		return validity;
	}

	/**
	 * @return the version
	 */
	public byte[] getVersion() {
		return version;
	}

	/**
	 * @param extensions
	 *            the extensions to set
	 */
	public void setExtensions(byte[] extensions) {
		this.extensions = extensions;
	}

	/**
	 * @param issuer
	 *            the issuer to set
	 */
	public void setIssuer(byte[] issuer) {
		this.issuer = issuer;
	}

	/**
	 * @param para
	 *            the para to set
	 */
	public void setPara(Certificate para) {
		this.para = para;
	}

	/**
	 * @param publicKeyInfo
	 *            the publicKeyInfo to set
	 */
	public void setPublicKeyInfo(byte[] publicKeyInfo) {
		this.publicKeyInfo = publicKeyInfo;
	}

	/**
	 * @param serialNumber
	 *            the serialNumber to set
	 */
	public void setSerialNumber(byte[] serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * @param signature
	 *            the signature to set
	 */
	public void setSignature(byte[] signature) {
		// Prepends a zero unused-bits byte, then wraps in BIT STRING tag 3; a 256-byte signature
		// becomes 257 content bytes.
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
	 * @param subject
	 *            the subject to set
	 */
	public void setSubject(byte[] subject) {
		this.subject = subject;
	}

	/**
	 * @param tbs
	 *            the tbs to set
	 */
	public void setTBSCert(byte[] tbs) {
		this.tbs = tbs;
	}

	/**
	 * @param validity
	 *            the validity to set
	 */
	public void setValidity(byte[] validity) {
		this.validity = validity;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(byte[] version) {
		this.version = version;
	}

}
