/*
 * Static byte-array helpers with Java Card-style signatures: offsets and lengths are shorts. The
 * copy and fill methods return the offset just past the bytes written.
 */
package com.symetor.hce.PBOCHCE.util;

/**
 * 按 Java Card 的 Util 约定对字节数组的复制、比较和填充
 */
public class Util {

	/**
	 * 比较两段数据：相等返回0，第一段较小返回-1，较大返回1（按无符号字节比较）
	 */
	public static byte arrayCompare(byte[] src, short srcOff, byte[] dest, short destOff, short length) {
		for (int i = 0; i < length; i++) {
			// Bytes are compared unsigned, so 0x80 counts as greater than 0x7F.
			int a = src[srcOff + i] & 0xff;
			int b = dest[destOff + i] & 0xff;
			if (a != b) {
				return (byte) (a < b ? -1 : 1);
			}
		}
		return 0;
	}

	/**
	 * 复制数据，返回 destOff + length
	 */
	public static short arrayCopy(byte[] src, short srcOff, byte[] dest, short destOff, short length) {
		System.arraycopy(src, srcOff, dest, destOff, length);
		// Returns the next free offset: destOff 4 with length 8 gives 12, so copies can be
		// chained.
		return (short) (destOff + length);
	}

	public static short arrayCopyNonAtomic(byte[] src, short srcOff, byte[] dest, short destOff, short length) {
		return arrayCopy(src, srcOff, dest, destOff, length);
	}

	/**
	 * 用 value 填充，返回 off + length
	 */
	public static short arrayFillNonAtomic(byte[] bArray, short off, short length, byte value) {
		for (int i = 0; i < length; i++) {
			bArray[off + i] = value;
		}
		return (short) (off + length);
	}

	/**
	 * 两个字节拼成 short，b1 为高位
	 */
	public static short makeShort(byte b1, byte b2) {
		// Masking stops sign extension, so bytes 0x12 and 0xFF give 0x12FF.
		return (short) (((b1 & 0xff) << 8) | (b2 & 0xff));
	}
}
