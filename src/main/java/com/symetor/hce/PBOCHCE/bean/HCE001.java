/*
 * Serializable holder for one debit-card account query result, with a getter and setter per field;
 * every value, balance included, is kept as a String.
 */
package com.symetor.hce.PBOCHCE.bean;

import java.io.Serializable;

/**
 * 类说明：HCE001 主账户查询返回数据类（借记卡），转账时作为转出账户使用
 */
public class HCE001 implements Serializable {
	/**
	 * A fixed value, so stored or passed instances still deserialize after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	private String dPan;
	private String mainAccount;// 主账户号码
	/**
	 * A String, so any arithmetic on it needs parsing first.
	 */
	private String balance;// 可用余额
	private String branchId;// 开户机构号
	private String validDate;
	private String cardStatus;

	public String getdPan() {
		return dPan;
	}

	public void setdPan(String dPan) {
		this.dPan = dPan;
	}

	public String getMainAccount() {
		return mainAccount;
	}

	public void setMainAccount(String mainAccount) {
		this.mainAccount = mainAccount;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getBranchId() {
		return branchId;
	}

	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public String getCardStatus() {
		return cardStatus;
	}

	public void setCardStatus(String cardStatus) {
		this.cardStatus = cardStatus;
	}
}
