/*
 * Holds an operation result: an int code, a message and a success flag, each stored and returned
 * unchanged.
 */
package cn.elnora.hbzw.model;

public class FavoriteInfo {

	/**
	 * 编号
	 */
	private int code;

	/**
	 * 信息
	 */
	private String msg;

	/**
	 * 是否成功
	 */
	private boolean is_success;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * The boolean getter adds "is" before the field name is_success.
	 */
	public boolean isIs_success() {
		return is_success;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setIs_success(boolean is_success) {
		this.is_success = is_success;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
