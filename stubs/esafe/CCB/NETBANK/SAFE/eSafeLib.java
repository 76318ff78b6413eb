/*
 * Stand-in for the bank's native eSafe library (CCB.NETBANK.SAFE.eSafeLib): the native code can't be had.
 * Only the members the HCE wallet, the wristband issuing, the TSM requests and the channel platform
 * (PlatformSafeManager) call; the device tags are plain hashes of the device's Android id. No key verifies
 * (verify() answers false) and nothing is encrypted: the "encrypted" request text is the Base64 of the data,
 * the wristband channel's data passes as it is, and the 3DES transforms and signing answer null (handles 0).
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

	public static String getVersion() {
		return "1.0";
	}

	/** Base64 of the data */
	public static String getEncryptString(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** the data of a getEncryptString text */
	public byte[] AESByteDecrypt(String keyName, String key, String text) throws EScurityException {
		try {
			return Base64.decode(text, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			throw new EScurityException(e.getMessage());
		}
	}

	/** the wristband channel's data for the band (hex), as it is */
	public String WristDataTran(String data, String localKey, String checksum) {
		return data;
	}

	/** the band's answer (hex), as it is */
	public String WristAesDecrypt(String data, String localKey) {
		return data;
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
