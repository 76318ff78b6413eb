/*
 * Plain holder for one key record, with a getter and setter for each field and no checks.
 */
package com.symetor.hce.PBOCHCE.bean;

/**
 * 一条 HCE 密钥（LUK）：卡号、ATC、十六进制密钥、生成时间和失效时间（yyMMddHH 数字）
 */
public class HCEKey {
	private String cardNo;
	private String atc;
	private String key;
	private String genTime;
	/**
	 * A long rather than a String, so it compares numerically; in the yyMMddHH form a larger
	 * number is later.
	 */
	private long expireTime;

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getAtc() {
		return atc;
	}

	public void setAtc(String atc) {
		this.atc = atc;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getGenTime() {
		return genTime;
	}

	public void setGenTime(String genTime) {
		this.genTime = genTime;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}
}
