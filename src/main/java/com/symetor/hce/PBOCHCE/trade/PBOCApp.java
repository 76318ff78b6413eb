package com.symetor.hce.PBOCHCE.trade;

import com.symetor.hce.CallbackAggregation;

/**
 * 卡端交易引擎（[O] 的工作）。这里只有卡包代码读写的两个静态字段，引擎写好后替换本文件。
 */
public class PBOCApp {
	/** 当前交易类型："HCE"、"QR" 或 "LIGHT"，决定密钥取自哪张表 */
	public static String tradeType;
	/** 交易结果回调 */
	public static CallbackAggregation.TradeCallback tc;
}
