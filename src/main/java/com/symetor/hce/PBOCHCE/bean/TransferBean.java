/*
 * Carries the fields of a transfer request as strings, with a getter and setter for each field and
 * no validation or conversion, so amounts and dates keep whatever format the caller supplies.
 */
package com.symetor.hce.PBOCHCE.bean;

public class TransferBean {
	/**
	 * Fields have package access, so code in this package can read or write them directly without
	 * going through the accessors.
	 */
	String dPan;
	String script;// 脚本票据
	String amt;// 转账金额
	String REDEF_SVC;// 业务类型
	String tax;

	String fivefive;
	String validateDate;
	String collectionPan;
	String branchID;

	public String getAmt() {
		return amt;
	}

	public String getBranchID() {
		return branchID;
	}

	public String getCollectionPan() {
		return collectionPan;
	}

	public String getFivefive() {
		return fivefive;
	}

	public String getREDEF_SVC() {
		return REDEF_SVC;
	}

	public String getScript() {
		return script;
	}

	public String getTax() {
		return tax;
	}

	public String getValidateDate() {
		return validateDate;
	}

	public String getdPan() {
		return dPan;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public void setBranchID(String branchID) {
		this.branchID = branchID;
	}

	public void setCollectionPan(String collectionPan) {
		this.collectionPan = collectionPan;
	}

	public void setFivefive(String fivefive) {
		this.fivefive = fivefive;
	}

	/**
	 * The parameter differs from the field only by case, so the plain assignment writes the field.
	 */
	public void setREDEF_SVC(String rEDEF_SVC) {
		REDEF_SVC = rEDEF_SVC;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	public void setValidateDate(String validateDate) {
		this.validateDate = validateDate;
	}

	public void setdPan(String dPan) {
		this.dPan = dPan;
	}

}
