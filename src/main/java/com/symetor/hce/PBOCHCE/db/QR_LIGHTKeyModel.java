/*
 * Stores per-card payment keys in the QR_LIGHT_KEY table through SQLCipher and turns them into
 * payment codes. Each static method opens the database with a new DBOpenCloseHelper and closes it
 * before returning. generateSerialNumber takes the first usable key in _id order, builds a
 * 19-digit code with a MAC, counts one use, and may start QrLightUpdateKeyService. The nested Util
 * renders a code as a QR bitmap or a light pattern.
 */
package com.symetor.hce.PBOCHCE.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.db.JHDBManager.DBOpenCloseHelper;
import com.symetor.hce.PBOCHCE.service.QrLightUpdateKeyService;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.util.MyLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 二维码、光子卡的密钥表 QR_LIGHT_KEY：每把密钥可用 MAX_USAGE_COUNT 次，过期（EX_DATE，yyMMddHH）后不可用
 */
public class QR_LIGHTKeyModel {
	/**
	 * A key is usable while USAGE_COUNT is below this, so counts 0 to 4 give each key five uses.
	 */
	public static final int MAX_USAGE_COUNT = 5;
	/** 可用密钥少于该数量时需要更新 */
	public static final int MIN_KEY_COUNT = 3;

	public long _id;
	public String CARD_NO;
	public String ATC;
	public String LUK_INDEX;
	public byte[] LUK;
	public String LUK_DISPERSION;
	public String EX_DATE;
	public int USAGE_COUNT;

	private static final ContentValues getContentValues(QR_LIGHTKeyModel model) {
		ContentValues values = new ContentValues();
		// Null fields are left out of the values and _id is never written, so the database assigns
		// it; USAGE_COUNT is always written, as 0 for a new model.
		if (model.CARD_NO != null)
			values.put("CARD_NO", model.CARD_NO);
		if (model.ATC != null)
			values.put("ATC", model.ATC);
		if (model.LUK_INDEX != null)
			values.put("LUK_INDEX", model.LUK_INDEX);
		if (model.LUK != null)
			values.put("LUK", model.LUK);
		if (model.LUK_DISPERSION != null)
			values.put("LUK_DISPERSION", model.LUK_DISPERSION);
		if (model.EX_DATE != null)
			values.put("EX_DATE", model.EX_DATE);
		values.put("USAGE_COUNT", model.USAGE_COUNT);
		return values;
	}

	/**
	 * 只适用于 "select *"：列顺序 _id, CARD_NO, ATC, LUK_INDEX, LUK, LUK_DISPERSION, EX_DATE, USAGE_COUNT
	 */
	private static final QR_LIGHTKeyModel readModelFromCursor(Cursor cursor) {
		QR_LIGHTKeyModel model = new QR_LIGHTKeyModel();
		model._id = cursor.getLong(0);
		model.CARD_NO = cursor.getString(1);
		model.ATC = cursor.getString(2);
		model.LUK_INDEX = cursor.getString(3);
		model.LUK = cursor.getBlob(4);
		model.LUK_DISPERSION = cursor.getString(5);
		model.EX_DATE = cursor.getString(6);
		model.USAGE_COUNT = cursor.getInt(7);
		return model;
	}

	private static final long now() {
		// The current hour as a number, compared with EX_DATE in isAvailable.
		return Long.parseLong(new SimpleDateFormat("yyMMddHH", Locale.getDefault()).format(new Date()));
	}

	private static final boolean isAvailable(QR_LIGHTKeyModel model, long now) {
		// An EX_DATE that is null or not a number stays 0, so the key counts as expired.
		long exDate = 0;
		try {
			exDate = Long.parseLong(model.EX_DATE);
		} catch (Exception e) {
		}
		// now <= exDate keeps a key usable through the whole hour its EX_DATE names.
		return now <= exDate && model.USAGE_COUNT < MAX_USAGE_COUNT;
	}

	public static final boolean insertKey(Context context, QR_LIGHTKeyModel model) {
		DBOpenCloseHelper dbHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbHelper.openDB(context);
		long id = db.insert("QR_LIGHT_KEY", null, getContentValues(model));
		dbHelper.closeDB();
		return id != -1;
	}

	/**
	 * 删除该卡的旧密钥并保存新密钥，任一条失败则全部回滚
	 */
	public static final boolean saveUpdateKey(Context context, String cardNo, List<QR_LIGHTKeyModel> keys) {
		DBOpenCloseHelper dbHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbHelper.openDB(context);
		db.beginTransaction();
		try {
			// String.valueOf turns a null cardNo into the text "null".
			db.delete("QR_LIGHT_KEY", "CARD_NO=?", new String[] { String.valueOf(cardNo) });
			for (QR_LIGHTKeyModel key : keys) {
				// insertOrThrow, unlike insert, throws on failure, which skips
				// setTransactionSuccessful so endTransaction rolls back the delete as well. An
				// empty list simply removes every key for the card and returns true.
				db.insertOrThrow("QR_LIGHT_KEY", null, getContentValues(key));
			}
			db.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			MyLog.i("[QR_LIGHTKeyModel.saveUpdateKey] " + e);
			return false;
		} finally {
			// Runs after the return value is chosen; it commits only if setTransactionSuccessful
			// was reached.
			db.endTransaction();
			dbHelper.closeDB();
		}
	}

	public static final boolean deleteAllKeyByCardNo(Context context, String cardNo) {
		DBOpenCloseHelper dbHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbHelper.openDB(context);
		int effect = db.delete("QR_LIGHT_KEY", "CARD_NO=?", new String[] { String.valueOf(cardNo) });
		dbHelper.closeDB();
		return effect != 0;
	}

	public static final List<QR_LIGHTKeyModel> getKeysByCardNo(Context context, String cardNo) {
		DBOpenCloseHelper dbHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbHelper.openDB(context);
		List<QR_LIGHTKeyModel> list = new ArrayList<QR_LIGHTKeyModel>();
		// Ascending _id sets the order in which getLukByCardNo tries keys.
		Cursor cursor = db.rawQuery("select * from QR_LIGHT_KEY where CARD_NO=? order by _id",
				new String[] { String.valueOf(cardNo) });
		while (cursor.moveToNext()) {
			list.add(readModelFromCursor(cursor));
		}
		cursor.close();
		dbHelper.closeDB();
		return list;
	}

	/**
	 * 按 ATC（十六进制比较）取密钥；ATC 为空时取第一把可用的密钥。没有则返回 null
	 */
	public static final QR_LIGHTKeyModel getLukByCardNo(Context context, String cardNo, String ATC) {
		long now = now();
		for (QR_LIGHTKeyModel key : getKeysByCardNo(context, cardNo)) {
			if (TextUtils.isEmpty(ATC)) {
				if (isAvailable(key, now))
					return key;
				continue;
			}
			try {
				// With an ATC the match ignores expiry and use count and compares numeric value,
				// so "00A" and "a" both equal 10; ATC text that fails to parse is skipped.
				if (Integer.parseInt(key.ATC, 16) == Integer.parseInt(ATC, 16))
					return key;
			} catch (Exception e) {
			}
		}
		return null;
	}

	public static final int getAvilibleLukCount(Context context, String cardNo) {
		long now = now();
		int count = 0;
		for (QR_LIGHTKeyModel key : getKeysByCardNo(context, cardNo)) {
			if (isAvailable(key, now))
				count++;
		}
		return count;
	}

	public static final boolean isHasAvilibleLuk(Context context, String cardNo) {
		return getAvilibleLukCount(context, cardNo) > 0;
	}

	public static final boolean isShouldUpdateKey(Context context, String cardNo) {
		// With MIN_KEY_COUNT 3, two or fewer usable keys call for an update.
		return getAvilibleLukCount(context, cardNo) < MIN_KEY_COUNT;
	}

	public static final boolean setKeyUsageCountAddOne(Context context, int id) {
		DBOpenCloseHelper dbHelper = new DBOpenCloseHelper();
		SQLiteDatabase db = dbHelper.openDB(context);
		boolean isOk = false;
		try {
			// Succeeds even when no row has this id; isOk only shows whether execSQL threw.
			db.execSQL("update QR_LIGHT_KEY set USAGE_COUNT=USAGE_COUNT+1 where _id=?", new Object[] { id });
			isOk = true;
		} catch (Exception e) {
		}
		dbHelper.closeDB();
		return isOk;
	}

	/**
	 * 生成付款码（19位数字）："62" + 2位密钥索引 + 5位ATC + 10位由密钥对卡号、ATC和时间计算的MAC。
	 * 每生成一次，所用密钥的使用次数加一；可用密钥不足时启动 QrLightUpdateKeyService。无可用密钥返回 ""
	 */
	public static final String generateSerialNumber(Context context, String cardNumber) {
		QR_LIGHTKeyModel key = getLukByCardNo(context, cardNumber, null);
		String serial = "";
		if (key != null) {
			try {
				// ATC is hex text: "1F4" is 500, written below as "00500"; only the last five
				// decimal digits are kept.
				int atc = Integer.parseInt(key.ATC, 16);
				String time = new SimpleDateFormat("yyMMddHHmm", Locale.ENGLISH).format(new Date());
				// The MAC input uses the ATC as stored (hex text), not its decimal value.
				long mac = mac(key.LUK, cardNumber + key.ATC + time);
				// LUK_INDEX is parsed as decimal, so "7" gives "07". mac is non-negative, so %
				// 10^10 keeps its last ten decimal digits, zero-padded: 2 + 2 + 5 + 10 = 19
				// digits.
				serial = "62" + String.format(Locale.ENGLISH, "%02d", Integer.parseInt(key.LUK_INDEX) % 100)
						+ String.format(Locale.ENGLISH, "%05d", atc % 100000)
						+ String.format(Locale.ENGLISH, "%010d", mac % 10000000000L);
				// Runs only after the code is built, so a failure above leaves the count
				// unchanged.
				setKeyUsageCountAddOne(context, (int) key._id);
				HCECardModel.updateRecentTradeDate(context, cardNumber);
			} catch (Exception e) {
				MyLog.i("generateSerialNumber: " + e);
				// Any failure, such as a LUK shorter than 16 bytes or a non-numeric LUK_INDEX,
				// yields "".
				serial = "";
			}
		}
		// Checked after the use was counted and whether or not a key was found, so having no key
		// at all also starts the service.
		if (isShouldUpdateKey(context, cardNumber)) {
			context.startService(new Intent(context, QrLightUpdateKeyService.class));
		}
		return serial;
	}

	/**
	 * 3DES（双倍长密钥）CBC、零向量对数据求 MAC，取最后一块作为非负长整数
	 */
	private static final long mac(byte[] luk, String data) throws Exception {
		byte[] key = new byte[24];
		// The key becomes K1 K2 K1: the 16 LUK bytes followed by their first 8.
		System.arraycopy(luk, 0, key, 0, 16);
		System.arraycopy(luk, 0, key, 16, 8);
		byte[] src = data.getBytes("UTF-8");
		// Always adds at least one byte: 16 bytes of data pad to 24, with 0x80 at index 16 and
		// zeros after; 13 bytes pad to 16.
		byte[] padded = new byte[(src.length / 8 + 1) * 8];
		System.arraycopy(src, 0, padded, 0, src.length);
		padded[src.length] = (byte) 0x80;
		Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
		byte[] out = cipher.doFinal(padded);
		long value = 0;
		for (int i = out.length - 8; i < out.length; i++) {
			value = (value << 8) | (out[i] & 0xff);
		}
		// Bytes are read big-endian; clearing the sign bit keeps the value non-negative for the
		// modulo in generateSerialNumber.
		return value & Long.MAX_VALUE;
	}

	@Override
	public String toString() {
		return "QR_LIGHTKeyModel [_id=" + _id + ", CARD_NO=" + CARD_NO + ", ATC=" + ATC + ", LUK_INDEX=" + LUK_INDEX
				+ ", LUK_DISPERSION=" + LUK_DISPERSION + ", EX_DATE=" + EX_DATE + ", USAGE_COUNT=" + USAGE_COUNT + "]";
	}

	/**
	 * 付款码的展示：二维码图片和光子信号
	 */
	public static class Util {

		/**
		 * 把付款码画成 width x width 的黑白二维码
		 */
		public static void generateQRBitmap(Context context, String QrContent, int width,
				CallbackAggregation.generateQRBitmapCallBack callBack) {
			if (TextUtils.isEmpty(QrContent) || width <= 0) {
				callBack.onFailure("付款码为空");
				return;
			}
			try {
				BitMatrix matrix = new QRCodeWriter().encode(QrContent, BarcodeFormat.QR_CODE, width, width);
				int[] pixels = new int[width * width];
				for (int y = 0; y < width; y++) {
					for (int x = 0; x < width; x++) {
						// BitMatrix is indexed (x, y) while pixels is row-major, so row y starts
						// at y * width; width 200 gives 40,000 pixels.
						pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
					}
				}
				Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
				bitmap.setPixels(pixels, 0, width, 0, 0, width, width);
				callBack.onSuccess(bitmap);
			} catch (Exception e) {
				callBack.onFailure("二维码生成失败");
			}
		}

		/**
		 * 把付款码变成光信号：起始标志 亮亮亮灭，每位数字4个比特（高位在前），
		 * 每个比特用曼彻斯特码（1 为亮灭，0 为灭亮），最后以 灭灭灭亮 结束
		 */
		public static void lightPay(Context context, String QrContent,
				CallbackAggregation.LightPayUICallBack callBack) {
			// The digits-only check keeps each value between 0 and 9, which fits in the four bits
			// written per digit.
			if (TextUtils.isEmpty(QrContent) || !QrContent.matches("[0-9]+")) {
				callBack.onFailure(1001, "付款码无效");
				return;
			}
			// Four start signals, eight per digit, four end signals: a 19-digit code gives 160.
			boolean[] pattern = new boolean[4 + QrContent.length() * 8 + 4];
			int p = 0;
			pattern[p++] = true;
			pattern[p++] = true;
			pattern[p++] = true;
			pattern[p++] = false;
			for (int i = 0; i < QrContent.length(); i++) {
				int digit = QrContent.charAt(i) - '0';
				for (int bit = 3; bit >= 0; bit--) {
					boolean one = ((digit >> bit) & 1) == 1;
					// Digit 6 (0110) becomes off on, on off, on off, off on.
					pattern[p++] = one;
					pattern[p++] = !one;
				}
			}
			pattern[p++] = false;
			pattern[p++] = false;
			pattern[p++] = false;
			pattern[p] = true;
			MyLog.i("lightPay " + HandleData.bytesToHexString1(QrContent.getBytes()));
			callBack.onSuccess(pattern);
		}
	}
}
