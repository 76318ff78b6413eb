/*
 * Stand-in for the terminal library's util.HexUtil (an obfuscated outside package, not served): hex and
 * byte codecs. Hex comes out in upper case. The library repeats the codec as c.HexUtil, emv.HexUtil,
 * util.HexUtils and as c.ByteCodec, common.ByteCodec and util.ByteCodec: those extend this one, with
 * the names each caller uses.
 */
package util;

public class HexUtil {
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	/** null for null, an odd length or a character that is not a hex digit */
	public static byte[] hexToBytes(String hex) {
		if (hex == null || hex.length() % 2 != 0) {
			return null;
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				return null;
			}
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}

	/** the first len bytes of data as hex; null for null */
	public static String toHex(byte[] data, int len) {
		if (data == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len && i < data.length; i++) {
			sb.append(DIGITS[(data[i] >> 4) & 0x0F]).append(DIGITS[data[i] & 0x0F]);
		}
		return sb.toString();
	}

	public static String toHex(byte[] data) {
		return data == null ? null : toHex(data, data.length);
	}

	public static String bytesToHex(byte[] data) {
		return toHex(data);
	}

	public static String encode(byte[] data) {
		return toHex(data);
	}

	public static String convert(byte[] data) {
		return toHex(data);
	}

	public static byte[] fromHex(String hex) {
		return hexToBytes(hex);
	}

	public static byte[] toBytes(String hex) {
		return hexToBytes(hex);
	}

	public static byte[] convert(String hex) {
		return hexToBytes(hex);
	}
}
