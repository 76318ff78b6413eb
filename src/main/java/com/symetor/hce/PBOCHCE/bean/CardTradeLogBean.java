/*
 * Carries the state of a paged card trade log query: the paging keys, direction and message status
 * sent with each request, the date range, and what came back (groups, count, page totals, a
 * no-data marker). It has plain getters and setters with no validation, and page totals are kept
 * as strings.
 */
package com.symetor.hce.PBOCHCE.bean;

import java.util.List;

public class CardTradeLogBean {
	private int count;
	private String endTime;
	private List<String> groups;
	private String inm_iti_id;
	private String inm_msg_status;
	private String inm_page_end_key;
	private String inm_page_sta_key;
	private String inm_page_up_down;
	private String opm_page_no_data;
	private String startTime;
	private String curr_total_page;
	private String total_page;

	/**
	 * Gives the request-side fields starting values so a first-page query can be built without
	 * setting them. The other strings stay null and count stays 0.
	 */
	public CardTradeLogBean() {
		inm_page_sta_key = "";
		inm_page_end_key = "";
		inm_iti_id = "";
		inm_page_up_down = "";
		inm_msg_status = "32769";

	}

	public int getCount() {
		return count;
	}

	public String getEndTime() {
		return endTime;
	}

	/**
	 * Returns the stored list itself, so a caller that changes it changes this bean.
	 */
	public List<String> getGroups() {
		return groups;
	}

	public String getInm_iti_id() {
		return inm_iti_id;
	}

	public String getInm_msg_status() {
		return inm_msg_status;
	}

	public String getInm_page_end_key() {
		return inm_page_end_key;
	}

	public String getInm_page_sta_key() {
		return inm_page_sta_key;
	}

	public String getInm_page_up_down() {
		return inm_page_up_down;
	}

	public String getOpm_page_no_data() {
		return opm_page_no_data;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getcurr_total_page() {
		return curr_total_page;
	}

	public String gettotal_page() {
		return total_page;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setGroups(List<String> groups) {
		this.groups = groups;
	}

	public void setInm_iti_id(String inm_iti_id) {
		this.inm_iti_id = inm_iti_id;
	}

	public void setInm_msg_status(String inm_msg_status) {
		this.inm_msg_status = inm_msg_status;
	}

	public void setInm_page_end_key(String inm_page_end_key) {
		this.inm_page_end_key = inm_page_end_key;
	}

	public void setInm_page_sta_key(String inm_page_sta_key) {
		this.inm_page_sta_key = inm_page_sta_key;
	}

	public void setInm_page_up_down(String inm_page_up_down) {
		this.inm_page_up_down = inm_page_up_down;
	}

	public void setOpm_page_no_data(String opm_page_no_data) {
		this.opm_page_no_data = opm_page_no_data;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setcurr_total_page(String curr_total_page) {
		this.curr_total_page = curr_total_page;
	}

	public void settotal_page(String total_page) {
		this.total_page = total_page;
	}
}
