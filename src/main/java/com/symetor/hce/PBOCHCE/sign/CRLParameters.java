package com.symetor.hce.PBOCHCE.sign;

import java.util.ArrayList;
import java.util.Date;

/**
 * 生成CRL证书的时候使用的基本参数
 *
 */
public class CRLParameters {

	/** CRL证书中的扩展域部分 */
	private ArrayList crlExtensions;
	/** 颁发者主题名 */
	private String issuer;
	/** 下次证书吊销时的发布时间 */
	private Date nextUpdate;
	/** 已吊销的证书信息 */
	private ArrayList revokedCertificates;
	/** 签名算法的OID */
	private String signatureAlgOid;
	/** 本次证书吊销列表的发布时间 */
	private Date thisUpdate;

	/**
	 * Both lists start empty rather than null. The setters may still store null, which the
	 * generators treat the same as an empty list.
	 */
	public CRLParameters() {
		this.revokedCertificates = new ArrayList();
		this.crlExtensions = new ArrayList();
	}

	/**
	 * @return the crlExtensions
	 */
	public ArrayList getCrlExtensions() {
		return crlExtensions;
	}

	/**
	 * @return the issuer
	 */
	public String getIssuer() {
		return issuer;
	}

	/**
	 * @return the nextUpdate
	 */
	public Date getNextUpdate() {
		return nextUpdate;
	}

	/**
	 * @return the revokedCertificates
	 */
	public ArrayList getRevokedCertificates() {
		return revokedCertificates;
	}

	/**
	 * @return the signatureAlgOid
	 */
	public String getSignatureAlgOid() {
		return signatureAlgOid;
	}

	/**
	 * @return the thisUpdate
	 */
	public Date getThisUpdate() {
		return thisUpdate;
	}

	/**
	 * @param crlExtensions
	 *            the crlExtensions to set
	 */
	public void setCrlExtensions(ArrayList crlExtensions) {
		this.crlExtensions = crlExtensions;
	}

	/**
	 * @param issuer
	 *            the issuer to set
	 */
	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	/**
	 * @param nextUpdate
	 *            the nextUpdate to set
	 */
	public void setNextUpdate(Date nextUpdate) {
		this.nextUpdate = nextUpdate;
	}

	/**
	 * @param revokedCertificates
	 *            the revokedCertificates to set
	 */
	public void setRevokedCertificates(ArrayList revokedCertificates) {
		// Elements must be RevokedCertificate: CRLGenerater casts each one, so any other type
		// throws ClassCastException.
		this.revokedCertificates = revokedCertificates;
	}

	/**
	 * @param signatureAlgOid
	 *            the signatureAlgOid to set
	 */
	public void setSignatureAlgOid(String signatureAlgOid) {
		this.signatureAlgOid = signatureAlgOid;
	}

	/**
	 * @param thisUpdate
	 *            the thisUpdate to set
	 */
	public void setThisUpdate(Date thisUpdate) {
		this.thisUpdate = thisUpdate;
	}

}
