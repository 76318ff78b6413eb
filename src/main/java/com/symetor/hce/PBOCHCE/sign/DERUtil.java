/*
 * Builds DER byte strings by plain concatenation. connect joins arrays, and generateDERCode puts a
 * tag byte and a definite length in front of content. oid2ASN1 and date2ASN1 produce OID content
 * bytes and a full UTCTime element. No state is shared, and each call returns a new array.
 */
package com.symetor.hce.PBOCHCE.sign;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * DER 编码工具：TLV 组装、OID 和时间的编码
 */
public class DERUtil {
	/** ASN.1 NULL */
	public static final byte[] DERNULL = new byte[] { 0x05, 0x00 };

	/**
	 * 两段字节首尾相接
	 */
	public static byte[] connect(byte[] a, byte[] b) {
		// The result has length a.length + b.length, and neither input is changed.
		byte[] ret = new byte[a.length + b.length];
		System.arraycopy(a, 0, ret, 0, a.length);
		System.arraycopy(b, 0, ret, a.length, b.length);
		return ret;
	}

	/**
	 * 以 tag 和定长编码的长度包装 content，例如 generateDERCode(4, {1,2}) 得 04 02 01 02
	 */
	public static byte[] generateDERCode(int tag, byte[] content) {
		int len = content.length;
		byte[] length;
		if (len < 0x80) {
			length = new byte[] { (byte) len };
		} else {
			// Counts the bytes len needs. For len 300 (0x012C) the loop runs twice, so n is 2 and
			// the length field becomes 82 01 2C.
			int n = 0;
			for (int l = len; l > 0; l >>= 8)
				n++;
			length = new byte[n + 1];
			length[0] = (byte) (0x80 | n);
			// Fills the length bytes from the last one backwards, taking the low byte of len each
			// time, so the number comes out big-endian.
			for (int i = n; i > 0; i--) {
				length[i] = (byte) len;
				len >>= 8;
			}
		}
		return connect(connect(new byte[] { (byte) tag }, length), content);
	}

	/**
	 * OID 的内容字节（不含 tag 和长度），例如 "1.2.840.113549" 得 2A 86 48 86 F7 0D
	 */
	public static byte[] oid2ASN1(String oid) {
		String[] parts = oid.split("\\.");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The first two arcs share one value, 40 times the first plus the second. For "1.2.840"
		// that is 42, written as 2A. A string with fewer than two arcs fails at parts[1].
		writeBase128(out, Long.parseLong(parts[0]) * 40 + Long.parseLong(parts[1]));
		for (int i = 2; i < parts.length; i++) {
			writeBase128(out, Long.parseLong(parts[i]));
		}
		return out.toByteArray();
	}

	private static void writeBase128(ByteArrayOutputStream out, long value) {
		// n counts the 7-bit groups. At least one is written, so value 0 gives a single 00 byte.
		int n = 1;
		for (long v = value >> 7; v > 0; v >>= 7)
			n++;
		for (int i = n - 1; i >= 0; i--) {
			int b = (int) ((value >> (7 * i)) & 0x7f);
			// Every byte except the last has the high bit set to mark that more follow. 840 splits
			// into groups 6 and 0x48 and is written 86 48.
			out.write(i > 0 ? (b | 0x80) : b);
		}
	}

	/**
	 * UTCTime（tag 23），格林尼治时间 yyMMddHHmmssZ
	 */
	public static byte[] date2ASN1(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.ENGLISH);
		// Formatting in GMT makes the trailing Z correct whatever the device time zone. The
		// formatted text becomes the content of tag 23.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		return generateDERCode(23, sdf.format(date).getBytes());
	}
}
