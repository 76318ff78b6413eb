package com.symetor.hce.PBOCHCE.bean;

/**
 * 银联 getPayInfo 传入的 tagInfo（JSON，由 Gson 解析）：UpdateKeyHelper 计算应用密文所需的终端数据，均为十六进制
 */
public class UnionTagInfo {
	/** 9F02 授权金额 */
	public String amount;
	/** 9F03 其他金额 */
	public String otherAmount;
	/** 9F1A 终端国家代码 */
	public String countryCode;
	/** 95 终端验证结果 */
	public String tvr;
	/** 5F2A 交易货币代码 */
	public String currencyCode;
	/** 9A 交易日期 */
	public String transDate;
	/** 9C 交易类型 */
	public String transType;
	/** 9F37 不可预知数 */
	public String unpredictableNumber;
}
