/*
 * Plain data holder for a department section: its own code, name, short code and short name, the
 * code and name of its region, and a sort code. Each getter and setter passes its value through
 * unchanged.
 */
package cn.elnora.hbzw.model;

public class DeptSectionInfo {

	/**
	 * 编号
	 */
	private String CODE;

	/**
	 * 名称
	 */
	private String NAME;

	/**
	 * 地区编号
	 */
	private String REGION_CODE;

	/**
	 * 地区名称
	 */
	private String REGION_NAME;

	/**
	 * 简码
	 */
	private String SHORT_CODE;

	/**
	 * 简称
	 */
	private String SHORT_NAME;

	/**
	 * 排序码
	 */
	private int SORT_ORDER;

	public String getCODE() {
		return CODE;
	}

	public String getNAME() {
		return NAME;
	}

	public String getREGION_CODE() {
		return REGION_CODE;
	}

	public String getREGION_NAME() {
		return REGION_NAME;
	}

	public String getSHORT_CODE() {
		return SHORT_CODE;
	}

	public String getSHORT_NAME() {
		return SHORT_NAME;
	}

	/**
	 * SORT_ORDER is an int here, so sorting by it is numeric: 9 comes before 10. An unset value
	 * reads as 0.
	 */
	public int getSORT_ORDER() {
		return SORT_ORDER;
	}

	public void setCODE(String cODE) {
		CODE = cODE;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public void setREGION_CODE(String rEGION_CODE) {
		REGION_CODE = rEGION_CODE;
	}

	public void setREGION_NAME(String rEGION_NAME) {
		REGION_NAME = rEGION_NAME;
	}

	public void setSHORT_CODE(String sHORT_CODE) {
		SHORT_CODE = sHORT_CODE;
	}

	public void setSHORT_NAME(String sHORT_NAME) {
		SHORT_NAME = sHORT_NAME;
	}

	public void setSORT_ORDER(int sORT_ORDER) {
		SORT_ORDER = sORT_ORDER;
	}

}
