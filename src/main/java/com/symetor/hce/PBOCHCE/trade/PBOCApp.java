package com.symetor.hce.PBOCHCE.trade;

import android.os.Bundle;

import com.symetor.hce.CallbackAggregation;

/**
 * 卡端交易引擎的占位（引擎是 [O] 的工作）：只有卡包和 PBOCService 用到的成员，
 * 任何终端指令都回 6D00（指令不支持）。引擎写好后替换本文件。
 */
public class PBOCApp {
	/** 当前交易类型："HCE"、"QR" 或 "LIGHT"，决定密钥取自哪张表 */
	public static String tradeType;
	/** 交易结果回调 */
	public static CallbackAggregation.TradeCallback tc;

	public void onCreate() {
	}

	public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
		return new byte[] { 0x6D, 0x00 };
	}

	public void onDeactivated(int reason) {
	}
}
