/*
 * Holds one extension exactly as given: its OID string, the critical flag and the DER-encoded
 * value, which the getters return unchanged.
 */
package com.symetor.hce.PBOCHCE.sign;

/**
 * 证书或黑名单的一个扩展项，value 为扩展值的 DER 编码
 */
public class Extension {
	private String oid;
	private boolean critical;
	private byte[] value;

	public Extension(String oid, boolean critical, byte[] value) {
		this.oid = oid;
		this.critical = critical;
		this.value = value;
	}

	public String getOid() {
		return oid;
	}

	public boolean isCritical() {
		return critical;
	}

	public byte[] getValue() {
		return value;
	}
}
