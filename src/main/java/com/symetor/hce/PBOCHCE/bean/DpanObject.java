/*
 * Serializable holder for one card's identity data: dpan and fpan numbers, account type, CVV,
 * validity date, and the holder's name, ID type, ID number and phone. Every field is a string that
 * stays null until its setter runs, and no format is checked.
 */
package com.symetor.hce.PBOCHCE.bean;

import java.io.Serializable;

public class DpanObject implements Serializable {

	/**
	 * A fixed serialVersionUID stops Java serialization from deriving one from the class shape.
	 * Serialized instances then stay readable while the field types remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String accountType;
	private String cvvCode;
	private String dpan;
	private String fpan;
	private String idNo;
	private String idType;
	private String name;
	private String phoneNo;
	private String valideDate;

	public String getAccountType() {
		return this.accountType;
	}

	public String getCvvCode() {
		return this.cvvCode;
	}

	public String getDpan() {
		return this.dpan;
	}



	public String getFpan() {
		return this.fpan;
	}

	public String getIdNo() {
		return this.idNo;
	}

	public String getIdType() {
		return this.idType;
	}

	public String getName() {
		return this.name;
	}

	public String getPhoneNo() {
		return this.phoneNo;
	}

	public String getValideDate() {
		return this.valideDate;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setCvvCode(String cvvCode) {
		this.cvvCode = cvvCode;
	}

	public void setDpan(String dpan) {
		this.dpan = dpan;
	}


	public void setFpan(String fpan) {
		this.fpan = fpan;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setValideDate(String valideDate) {
		this.valideDate = valideDate;
	}

}
