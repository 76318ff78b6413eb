/*
 * Downloads replacement payment keys and stores them locally. updateKey sends HCE004 with one HCE
 * card number, and updateKeyNew sends HCE005 with comma-joined QR and light dpan lists; both first
 * pass start, which sets the global isKeyUpdateing flag and stores the single pending callback.
 * The shared static handler parses whichever reply arrives, saves keys for every listed account,
 * clears the flag and fires the stored callback once. Because the flag and callback are static, a
 * second call before the reply only gets onUpdating.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.HCEKey;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.db.HCE_LUKModel;
import com.symetor.hce.PBOCHCE.db.QR_LIGHTKeyModel;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 密钥更新。HCE 卡以 HCE004 下载，二维码、光子卡以 HCE005 下载；同一时间只进行一次更新
 * （YunpayHBApp.isKeyUpdateing），期间再次调用回调 onUpdating。
 * 密钥包：每把密钥以 "|" 分隔；HCE 为 ATC,密钥,生成时间,失效时间；
 * 二维码、光子为 ATC,密钥索引,密钥,分散因子,失效时间（失效时间为 yyMMddHH）。
 */
public class UpdateKeyImpl {
	private static final int UPDATE_KEY_MSG = 3001;
	private static final int UPDATE_KEY_NEW_MSG = 3002;

	/**
	 * Only one pending callback exists; start sets it and the handler clears it before invoking,
	 * so each callback fires at most once.
	 */
	private static CallbackAggregation.UpdateKeyCallback callback;

	private static final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Context context = YunpayHBApp.getContext();
			boolean isOk = false;
			String errMsg = "密钥更新失败";
			try {
				if (msg.what == UPDATE_KEY_MSG || msg.what == UPDATE_KEY_NEW_MSG) {
					ShouldUpdateDapnBean bean = new XmlProcessor().processUpdateKey((String) msg.obj);
					// Starts false unless the overall status succeeds and the reply has content.
					isOk = XmlProcessor.SUCCESS.equals(bean.STATUS) && bean.isHaveContent();
					// isOk &= (A && B) evaluates the right side every time, so later accounts are
					// still saved after an earlier one fails; an account's save is skipped only
					// when its own RTN_CODE is not success.
					for (ShouldUpdateDapnBean.AccountInfo info : bean.hceList) {
						isOk &= XmlProcessor.SUCCESS.equals(info.RTN_CODE)
								&& HCE_LUKModel.saveUpdateKey(context, info.dapn, toHCEKeys(info));
					}
					for (ShouldUpdateDapnBean.AccountInfo info : bean.qrList) {
						isOk &= XmlProcessor.SUCCESS.equals(info.RTN_CODE)
								&& QR_LIGHTKeyModel.saveUpdateKey(context, info.dapn, toQrLightKeys(info));
					}
					for (ShouldUpdateDapnBean.AccountInfo info : bean.lightList) {
						isOk &= XmlProcessor.SUCCESS.equals(info.RTN_CODE)
								&& QR_LIGHTKeyModel.saveUpdateKey(context, info.dapn, toQrLightKeys(info));
					}
				} else {
					errMsg = "网络异常";
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (!TextUtils.isEmpty(e.getMessage()))
					errMsg = e.getMessage();
			}
			MyLog.i("密钥更新结果：" + isOk);
			// The flag is cleared before the callback runs, so a callback can start another
			// update.
			YunpayHBApp.isKeyUpdateing = false;
			CallbackAggregation.UpdateKeyCallback cb = callback;
			callback = null;
			if (cb != null) {
				if (isOk)
					cb.onSuccess();
				else
					cb.onFailure(1, errMsg);
			}
		}
	};

	private static List<HCEKey> toHCEKeys(ShouldUpdateDapnBean.AccountInfo info) {
		List<HCEKey> keys = new ArrayList<HCEKey>();
		// Each "|"-separated item becomes one HCEKey with fields in the order ATC, key, generated
		// time, expiry; an item with fewer than four fields or a non-numeric expiry throws, which
		// the handler turns into a failure.
		for (String item : info.LUK_PKG.trim().split("\\|")) {
			String[] f = item.split(",");
			HCEKey key = new HCEKey();
			key.setCardNo(info.dapn);
			key.setAtc(f[0]);
			key.setKey(f[1]);
			key.setGenTime(f[2]);
			key.setExpireTime(Long.parseLong(f[3]));
			keys.add(key);
		}
		return keys;
	}

	private static List<QR_LIGHTKeyModel> toQrLightKeys(ShouldUpdateDapnBean.AccountInfo info) {
		List<QR_LIGHTKeyModel> keys = new ArrayList<QR_LIGHTKeyModel>();
		for (String item : info.LUK_PKG.trim().split("\\|")) {
			String[] f = item.split(",");
			QR_LIGHTKeyModel key = new QR_LIGHTKeyModel();
			key.CARD_NO = info.dapn;
			key.ATC = f[0];
			key.LUK_INDEX = f[1];
			// The key field is hex and stored as bytes; the other four fields stay text, and an
			// item with fewer than five fields throws.
			key.LUK = HandleData.HexString2Bytes(f[2]);
			key.LUK_DISPERSION = f[3];
			key.EX_DATE = f[4];
			keys.add(key);
		}
		return keys;
	}

	/**
	 * Joins dapns in list order with commas, so two accounts A and B give "A,B"; an empty list
	 * gives an empty string.
	 */
	private static String join(List<ShouldUpdateDapnBean.AccountInfo> list) {
		StringBuilder builder = new StringBuilder();
		for (ShouldUpdateDapnBean.AccountInfo info : list) {
			if (builder.length() > 0)
				builder.append(',');
			builder.append(info.dapn);
		}
		return builder.toString();
	}

	/**
	 * 返回 false 表示已有更新在进行（已回调 onUpdating）
	 */
	private static boolean start(CallbackAggregation.UpdateKeyCallback updateKeyCallback) {
		// Returns false without touching the stored callback when an update is already running, so
		// the first caller still gets the result.
		if (YunpayHBApp.isKeyUpdateing) {
			if (updateKeyCallback != null)
				updateKeyCallback.onUpdating();
			return false;
		}
		YunpayHBApp.isKeyUpdateing = true;
		callback = updateKeyCallback;
		return true;
	}

	/**
	 * 更新一张 HCE 卡（卡号 serialNumber）的密钥，回调可为 null
	 */
	public static void updateKey(String serialNumber, CallbackAggregation.UpdateKeyCallback updateKeyCallback) {
		// A missing card number fails synchronously and leaves the update flag untouched.
		if (TextUtils.isEmpty(serialNumber)) {
			if (updateKeyCallback != null)
				updateKeyCallback.onFailure(1, "卡号为空");
			return;
		}
		if (!start(updateKeyCallback))
			return;
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("HCE_LIST", serialNumber);
		TSMRequest.request(YunpayHBApp.getContext(), "HCE004", "", body, handler, UPDATE_KEY_MSG);
	}

	/**
	 * 更新 bean 中二维码卡和光子卡的密钥
	 */
	public static void updateKeyNew(ShouldUpdateDapnBean updateDapnBean,
			CallbackAggregation.UpdateKeyCallback updateKeyCallback) {
		// Only qrList and lightList are sent; the bean's hceList is not part of the HCE005 body.
		if (updateDapnBean == null || !updateDapnBean.isHaveContent()) {
			if (updateKeyCallback != null)
				updateKeyCallback.onFailure(1, "没有需要更新的卡");
			return;
		}
		if (!start(updateKeyCallback))
			return;
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("QR_LIST", join(updateDapnBean.qrList));
		body.put("PH_LIST", join(updateDapnBean.lightList));
		TSMRequest.request(YunpayHBApp.getContext(), "HCE005", "", body, handler, UPDATE_KEY_NEW_MSG);
	}
}
