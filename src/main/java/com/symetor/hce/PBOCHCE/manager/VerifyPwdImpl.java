/*
 * Checks a card's payment password with one HCE003 request; the reply handler maps success to
 * onSuccess and everything else to onFailure, with 1004 for a network error and 1001 otherwise.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.MineCard;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;

import java.util.HashMap;

/**
 * 校验卡片的支付密码（HCE003）
 */
public class VerifyPwdImpl {
	private static final int VERIFY_MSG = 3101;

	public static void VerifyPwd(MineCard card, String inputPassword,
			final CallbackAggregation.VerifyCardPayPasswordCallback callback, boolean isDebit) {
		// Created per call on the main looper, so the callback runs on the UI thread.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != VERIFY_MSG) {
					callback.onFailure(1004, "网络异常");
					return;
				}
				try {
					HashMap<String, String> map = new XmlProcessor().processResponse((String) msg.obj);
					if (XmlProcessor.SUCCESS.equals(map.get("statusCode")))
						callback.onSuccess();
					else
						callback.onFailure(1001, map.get("statusInfo"));
				} catch (Exception e) {
					// A parse exception is reported as 1001 with a fixed text.
					callback.onFailure(1001, "密码校验失败");
				}
			}
		};
		HashMap<String, String> body = new HashMap<String, String>();
		// dpan and pan go through String.valueOf, so null becomes "null"; the password is put as
		// given.
		body.put("dpan", String.valueOf(card.getdPan()));
		body.put("pan", String.valueOf(card.getfPan()));
		body.put("PSWD", inputPassword);
		// isDebit selects header type 1, otherwise 2.
		TSMRequest.request(YunpayHBApp.getContext(), "HCE003", isDebit ? "1" : "2", body, handler, VERIFY_MSG);
	}
}
