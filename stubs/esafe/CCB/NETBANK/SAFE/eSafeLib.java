/*
 * Stand-in for the bank's native eSafe library (CCB.NETBANK.SAFE.eSafeLib): the native code can't be had.
 * Only the members the HCE wallet and the channel platform (PlatformSafeManager) call; the device tags are
 * plain hashes of the device's Android id. Without the native library no key verifies and nothing is
 * encrypted, decrypted or signed: verify() answers false and every transform answers null (the 3DES key
 * and ivs handles 0).
 */
package CCB.NETBANK.SAFE;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.io.IOException;
import java.security.MessageDigest;

public class eSafeLib {

	public static class EScurityException extends Exception {
		public EScurityException(String msg) {
			super(msg);
		}
	}

	private final Context context;

	public eSafeLib(Context context) {
		this.context = context;
	}

	public boolean verify() {
		return false;
	}

	public static String getEncryptString(byte[] data) {
		return null;
	}

	public static String getVersion() {
		return null;
	}

	public String get3DesEncryptString(String text) {
		return null;
	}

	public int get3DesKey() {
		return 0;
	}

	public int get3Desivs() {
		return 0;
	}

	public String get3DesDecrypt(String text, int key, int ivs) {
		return null;
	}

	public String sign(String text) {
		return null;
	}

	/** Base64 of 16 bytes that identify the device */
	public String getDeviceTag() {
		return Base64.encodeToString(digest("tag"), Base64.NO_WRAP);
	}

	/** Base64 of 20 bytes that identify the secure element */
	public String generateUniqueTag() throws IOException, EScurityException {
		byte[] d = digest("seid");
		byte[] out = new byte[20];
		System.arraycopy(d, 0, out, 0, 16);
		System.arraycopy(d, 0, out, 16, 4);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	private byte[] digest(String salt) {
		try {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return MessageDigest.getInstance("MD5").digest((salt + id + context.getPackageName()).getBytes("UTF-8"));
		} catch (Exception e) {
			return new byte[16];
		}
	}
}
