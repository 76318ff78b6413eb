/*
 * Collects, per channel, the accounts whose keys need refreshing: hceList, qrList and lightList
 * each hold AccountInfo entries added one dapn at a time, while the other AccountInfo fields start
 * null until assigned; CCBKeys pairs the two kinds of key lists.
 */
package com.symetor.hce.PBOCHCE.bean;

import com.symetor.hce.PBOCHCE.db.QR_LIGHTKeyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 是否需要更新该账号bean
 */
public class ShouldUpdateDapnBean {
	public List<AccountInfo> hceList = new ArrayList<AccountInfo>();
	public List<AccountInfo> qrList = new ArrayList<AccountInfo>();
	public List<AccountInfo> lightList = new ArrayList<AccountInfo>();
	public String STATUS;
	public String CARD_NUM;
	public String SWITCH_FLAG;

	/**
	 * Checks only list sizes, not whether any entry's fields are filled.
	 */
	public boolean isHaveContent() {
		return hceList.size() > 0 || qrList.size() > 0 || lightList.size() > 0;
	}

	/**
	 * Appends rather than replaces: each call adds a new AccountInfo with only dapn set, so
	 * repeating a dapn creates a duplicate entry.
	 */
	public void setHCEList(String dapn) {
		AccountInfo info = new AccountInfo();
		info.dapn = dapn;
		hceList.add(info);

	}

	public void setLightList(String dapn) {
		AccountInfo info = new AccountInfo();
		info.dapn = dapn;
		lightList.add(info);
	}

	public void setQRList(String dapn) {
		AccountInfo info = new AccountInfo();
		info.dapn = dapn;
		qrList.add(info);

	}

	public static final class AccountInfo {
		public String dapn;
		public String RTN_CODE;
		public String LUK_NUM;
		public String LUK_PKG;
		public String cardSn;
		public String cccc;
		//附加域55
		public String data55;
		//PAN数据
		public String fpan;
	}

	public static final class CCBKeys {
		public List<HCEKey> hceKeyList;
		public List<QR_LIGHTKeyModel> qr_light_keys;
		
		/**
		 * 是否有这两种key，如果有，则返回true
		 */
		public boolean isHasKey() {
			// Both lists must be assigned first, since a null list throws NullPointerException;
			// two empty lists give false.
			return hceKeyList.size() > 0 || qr_light_keys.size() > 0;
		}
	}
}
