package com.symetor.hce.PBOCHCE.sign;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;

/**
 * X.509证书对象的定义
 *
 */
public class Certificate implements DERObject {
	/** 证书扩展域ArrayList,Items:Extension */
	private ArrayList extensions;
	/** 颁发者主题名 */
	private String issuer;
	/** 证书有效期结束 */
	private Date notAfter;
	/** 证书有效期开始 */
	private Date notBefore;
	/** 证书序列号 */
	private BigInteger serailNumber;
	/** 签名算法 */
	private String signatureAlgOid;
	/** 证书主题名 */
	private String subject;
	/** 证书主题密钥算法 */
	private PublicKey subjectKeyInfo;

	/** 证书有效数据 （编码后） */
	private byte[] certder;

	/**
	 * 获得证书信息的原文数据
	 * 
	 * @return byte[]
	 */
	public byte[] getEncoded() {
		// Returns the bytes given to the constructor. Every setter sets it to null, and nothing in
		// this class rebuilds it, so after any change this returns null.
		return certder;
	}

	/**
	 * @return the extensions
	 */
	public ArrayList getExtensions() {
		return extensions;
	}

	/**
	 * @return the issuer
	 */
	public String getIssuer() {
		return issuer;
	}

	/**
	 * @return the notAfter
	 */
	public Date getNotAfter() {
		return notAfter;
	}

	/**
	 * @return the notBefore
	 */
	public Date getNotBefore() {
		return notBefore;
	}

	/**
	 * @return the serailNumber
	 */
	public BigInteger getSerailNumber() {
		return serailNumber;
	}

	/**
	 * @return the signatureAlgOid
	 */
	public String getSignatureAlgOid() {
		return signatureAlgOid;
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @return the subjectKeyInfo
	 */
	public PublicKey getSubjectKeyInfo() {
		return subjectKeyInfo;
	}

	/**
	 * @param extension
	 *            the extension to add
	 */
	public void addExtension(Extension extension) {
		// Like the setters, this clears the encoded bytes. It throws
		// NullPointerException if setExtensions stored null.
		this.extensions.add(extension);
		certder = null;
	}

	/**
	 * @param extensions
	 *            the extensions to set
	 */
	public void setExtensions(ArrayList extensions) {
		// A null list is allowed: CertificateGenerater skips null or empty extensions.
		this.extensions = extensions;
		certder = null;
	}

	/**
	 * @param issuer
	 *            the issuer to set
	 */
	public void setIssuer(String issuer) {
		this.issuer = issuer;
		certder = null;
	}

	/**
	 * @param notAfter
	 *            the notAfter to set
	 */
	public void setNotAfter(Date notAfter) {
		this.notAfter = notAfter;
		certder = null;
	}

	/**
	 * @param notBefore
	 *            the notBefore to set
	 */
	public void setNotBefore(Date notBefore) {
		this.notBefore = notBefore;
		certder = null;
	}

	/**
	 * @param serailNumber
	 *            the serailNumber to set
	 */
	public void setSerailNumber(BigInteger serailNumber) {
		this.serailNumber = serailNumber;
		certder = null;
	}

	/**
	 * @param signatureAlgOid
	 *            the signatureAlgOid to set
	 */
	public void setSignatureAlgOid(String signatureAlgOid) {
		this.signatureAlgOid = signatureAlgOid;
		certder = null;
	}

	/**
	 * @param subject
	 *            the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
		certder = null;
	}

	/**
	 * @param subjectKeyInfo
	 *            the subjectKeyInfo to set
	 */
	public void setSubjectKeyInfo(PublicKey subjectKeyInfo) {
		this.subjectKeyInfo = subjectKeyInfo;
		certder = null;
	}

	/**
	 * The array is stored as given, without a copy, so later changes to it show through
	 * getEncoded.
	 */
	public Certificate(byte[] certder) {
		this.extensions = new ArrayList();
		this.certder = certder;
	}

	public Certificate() {
		this.extensions = new ArrayList();
	}

}
