/*
 * Stand-in for the terminal library's util.DesUtil (an obfuscated outside package, not served): the
 * callers only hand it the band's DES key.
 */
package util;

public class DesUtil {
	private byte[] key;

	public void init(byte[] key) {
		this.key = key;
	}
}
