/*
 * Plain data holder for one question-and-answer record, with a getter and setter for each field
 * that store and return the value unchanged. No validation or defaulting happens here.
 */
package cn.elnora.hbzw.model;

public class CommonProblem {

	/**
	 * 答案
	 */
	private String ANSWER;

	/**
	 * 编号
	 */
	private String CODE;

	/**
	 * 时间
	 */
	private String MODIFY_TIME;

	/**
	 * 问题
	 */
	private String QUESTION;

	/**
	 * 行号
	 */
	private int ROW_ID;

	/**
	 * 排序
	 */
	private String SORT_ORDER;

	/**
	 * 状态
	 */
	private String STATUS;

	/**
	 * 标题
	 */
	private String TITLE;

	public String getANSWER() {
		return ANSWER;
	}

	public String getCODE() {
		return CODE;
	}

	public String getMODIFY_TIME() {
		return MODIFY_TIME;
	}

	public String getQUESTION() {
		return QUESTION;
	}

	/**
	 * ROW_ID is a primitive int, so an object whose setter was never called reports 0 rather than
	 * null.
	 */
	public int getROW_ID() {
		return ROW_ID;
	}

	/**
	 * SORT_ORDER is kept as text, so ordering by it compares strings: "10" comes before "9".
	 */
	public String getSORT_ORDER() {
		return SORT_ORDER;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setANSWER(String aNSWER) {
		ANSWER = aNSWER;
	}

	public void setCODE(String cODE) {
		CODE = cODE;
	}

	public void setMODIFY_TIME(String mODIFY_TIME) {
		MODIFY_TIME = mODIFY_TIME;
	}

	public void setQUESTION(String qUESTION) {
		QUESTION = qUESTION;
	}

	public void setROW_ID(int rOW_ID) {
		ROW_ID = rOW_ID;
	}

	public void setSORT_ORDER(String sORT_ORDER) {
		SORT_ORDER = sORT_ORDER;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

}
