/*
 * Builds DER byte arrays shared by certificate and blacklist encoding, each by nesting
 * DERUtil.generateDERCode tag-length-value blocks and joining them with DERUtil.connect.
 * generateExtensions picks its outer tag by checking whether this object is a
 * CertificateGenerater.
 */
package com.symetor.hce.PBOCHCE.sign;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 证书和黑名单共用的 DER 组件：算法标识、主题名和扩展域
 */
public class DERObjectGenerater {
	/** 主题名中各属性的 OID */
	private static final Map<String, String> DN_OIDS = new HashMap<String, String>();
	static {
		// Attribute types are looked up after upper-casing, so lower-case keys in a DN still
		// match.
		DN_OIDS.put("CN", "2.5.4.3");
		DN_OIDS.put("C", "2.5.4.6");
		DN_OIDS.put("L", "2.5.4.7");
		DN_OIDS.put("ST", "2.5.4.8");
		DN_OIDS.put("O", "2.5.4.10");
		DN_OIDS.put("OU", "2.5.4.11");
		DN_OIDS.put("E", "1.2.840.113549.1.9.1");
	}

	/**
	 * AlgorithmIdentifier：SEQUENCE { OID, NULL }
	 */
	protected byte[] generateAlgorithmIdentifier(String oid) {
		// Tag 6 is OBJECT IDENTIFIER and 48 (0x30) is SEQUENCE; the NULL parameters follow the
		// OID.
		byte[] ret = DERUtil.generateDERCode(6, DERUtil.oid2ASN1(oid));
		ret = DERUtil.connect(ret, DERUtil.DERNULL);
		return DERUtil.generateDERCode(48, ret);
	}

	/**
	 * 主题名，如 "C=CN,O=CCB,CN=张三"：按书写顺序每个属性一个 SET；C 用 PrintableString，E 用 IA5String，其余 UTF8String
	 */
	protected byte[] generateDN(String dn) {
		byte[] ret = new byte[0];
		if (dn != null && dn.trim().length() > 0) {
			for (String rdn : dn.split(",")) {
				// A part without '=' gives indexOf -1, and substring(0, -1) throws
				// StringIndexOutOfBoundsException.
				int eq = rdn.indexOf('=');
				String type = rdn.substring(0, eq).trim().toUpperCase();
				String value = rdn.substring(eq + 1).trim();
				// ASN.1 string tags: 19 is PrintableString, 22 is IA5String, 12 is UTF8String; the
				// value bytes are UTF-8 in every case.
				int stringTag = "C".equals(type) ? 19 : ("E".equals(type) ? 22 : 12);
				byte[] atv = DERUtil.generateDERCode(6, DERUtil.oid2ASN1(DN_OIDS.get(type)));
				try {
					atv = DERUtil.connect(atv, DERUtil.generateDERCode(stringTag, value.getBytes("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
				// Tag 49 (0x31) is SET: each attribute becomes its own single-element SET wrapping
				// a SEQUENCE.
				ret = DERUtil.connect(ret, DERUtil.generateDERCode(49, DERUtil.generateDERCode(48, atv)));
			}
		}
		// A null or blank DN yields a SEQUENCE with no content.
		return DERUtil.generateDERCode(48, ret);
	}

	/**
	 * 扩展域：SEQUENCE OF { OID, [critical BOOLEAN], OCTET STRING }；证书外加 [3]，黑名单外加 [0]
	 */
	protected byte[] generateExtensions(ArrayList extensions) {
		byte[] ret = new byte[0];
		for (Object o : extensions) {
			Extension extension = (Extension) o;
			byte[] ext = DERUtil.generateDERCode(6, DERUtil.oid2ASN1(extension.getOid()));
			if (extension.isCritical()) {
				// BOOLEAN TRUE as tag 01, length 01, value FF; non-critical extensions omit the
				// field.
				ext = DERUtil.connect(ext, new byte[] { 0x01, 0x01, (byte) 0xff });
			}
			// Tag 4 is OCTET STRING holding the extension value.
			ext = DERUtil.connect(ext, DERUtil.generateDERCode(4, extension.getValue()));
			ret = DERUtil.connect(ret, DERUtil.generateDERCode(48, ext));
		}
		ret = DERUtil.generateDERCode(48, ret);
		// 0xA3 is the constructed context tag [3], 0xA0 is [0].
		return DERUtil.generateDERCode(this instanceof CertificateGenerater ? 0xA3 : 0xA0, ret);
	}
}
