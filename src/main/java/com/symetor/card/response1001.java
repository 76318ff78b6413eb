/*
 * A plain mutable holder of four strings, each with a getter and a setter. Every field is null
 * until its setter is called.
 */
package com.symetor.card;

/**
 * 手环开卡过程中服务端给出的卡片数据：身份验证给出开户机构号和手机号，申请给出 dpan 和流程号
 */
public class response1001 {
	private String panInsCode;
	private String phoneNum;
	private String dpan;
	private String processId;

	public String getPanInsCode() {
		return panInsCode;
	}

	public void setPanInsCode(String panInsCode) {
		this.panInsCode = panInsCode;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getDpan() {
		return dpan;
	}

	public void setDpan(String dpan) {
		this.dpan = dpan;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}
}
