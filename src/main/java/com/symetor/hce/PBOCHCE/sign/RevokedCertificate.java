/*
 * Holds a revoked serial number and revocation time, both fixed in the constructor, plus an
 * extension list that starts empty.
 */
package com.symetor.hce.PBOCHCE.sign;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;

/**
 * 黑名单中的一项：被吊销证书的序列号和吊销时间
 */
public class RevokedCertificate {
	private BigInteger revokedSerialNumber;
	private Date revokedTime;
	/**
	 * getExtensions returns this same list, so callers add entries to it in place.
	 */
	private ArrayList extensions = new ArrayList();

	public RevokedCertificate(BigInteger revokedSerialNumber, Date revokedTime) {
		this.revokedSerialNumber = revokedSerialNumber;
		this.revokedTime = revokedTime;
	}

	public BigInteger getRevokedSerialNumber() {
		return revokedSerialNumber;
	}

	public Date getRevokedTime() {
		return revokedTime;
	}

	public ArrayList getExtensions() {
		return extensions;
	}
}
