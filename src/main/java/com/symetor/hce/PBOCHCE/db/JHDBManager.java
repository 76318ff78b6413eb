/*
 * Keeps a single open SQLCipher database in a static field and hands it out. JHDBManager.openDB
 * lazily creates the singleton, which loads the native libraries and builds JHDBHelper, then opens
 * the database with a password from getKey. DBOpenCloseHelper wraps this with a holder count under
 * a shared lock and closes the database only when the count drops to zero. Every
 * DBOpenCloseHelper.openDB must therefore be paired with exactly one closeDB.
 */
package com.symetor.hce.PBOCHCE.db;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.util.PreferenceUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.sqlcipher.database.SQLiteDatabase;

public class JHDBManager {
	private static final Object lock = new Object();
	private static JHDBManager mInstance;
	private static SQLiteDatabase db;
	private JHDBHelper jhdbHelper;

	private Context mContext;

	private JHDBManager(Context context) {
		SQLiteDatabase.loadLibs(context, context.getFilesDir());
		mContext = context.getApplicationContext();
		jhdbHelper = new JHDBHelper(mContext);
	}

	/**
	 * Closes the database whatever dbHolderCount is and leaves the count unchanged.
	 */
	public static void closeDB() {
		if (db != null && db.isOpen()) {
			db.close();
			db = null;
		}
	}

	public static final String deviceIdKey = "DEVICEID";

	// Database password: MD5 hex of the stored (or newly derived) 15-char device id
	private static String getKey(Context context) {
		String id = PreferenceUtils.getPrefString(context, deviceIdKey, "");
		if (TextUtils.isEmpty(id)) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = telephonyManager.getDeviceId();
			// Left-pads to 15 characters. For example, "12345" becomes "000000000012345"; a null
			// device id gives "000000000000000null", whose last 15 characters uppercase to
			// "00000000000NULL".
			id = "000000000000000" + id;
			if (id.length() > 15) {
				id = id.substring(id.length() - 15);
			}
			id = id.toUpperCase();
			// The id is stored so later calls derive the same password; a different password would
			// not open the existing encrypted file.
			PreferenceUtils.setPrefString(context, deviceIdKey, id);
		}
		String key;
		try {
			MessageDigest md5_algorithm = MessageDigest.getInstance("MD5");
			md5_algorithm.update(id.getBytes());
			key = HandleData.bytesToHexString1(md5_algorithm.digest());
		} catch (NoSuchAlgorithmException e) {
			// Without MD5 the password falls back to the hex of the id bytes.
			key = HandleData.bytesToHexString1(id.getBytes());
		}
		return key;
	}

	public static SQLiteDatabase openDB(Context context) {
		SQLiteDatabase result = null;
		if (mInstance == null) {
			mInstance = new JHDBManager(context);
		}
		// Ends as soon as the static db is set or an open succeeds; if getWritableDatabase throws,
		// the break returns null.
		while (result == null) {
			result = db;
			try {
				if (result == null) {
					result = mInstance.jhdbHelper.getWritableDatabase(getKey(mInstance.mContext));
					db = result;
				}
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		return result;
	}

	public static class DBOpenCloseHelper {

		public SQLiteDatabase openDB(Context context) {
			synchronized (lock) {
				if (db == null) {
					JHDBManager.openDB(context);
				}
				dbHolderCount++;
				// The count is raised even if opening failed and db is still null, so callers
				// still call closeDB.
				return db;
			}
		}

		private static int dbHolderCount = 0;

		public void closeDB() {
			synchronized (lock) {
				dbHolderCount--;
				// Clamped so that an extra closeDB cannot drive the count negative and keep later
				// pairs from closing.
				if (dbHolderCount < 0) {
					dbHolderCount = 0;
				}
				if (dbHolderCount == 0 && db != null) {
					try {
						db.close();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						db = null;
					}
				}
			}
		}

	}
}
