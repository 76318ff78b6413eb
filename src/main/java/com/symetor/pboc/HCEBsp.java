/*
 * Terminal interface for the HCE card emulated on this phone. init stores the context, lets
 * PBOCMSP attach the HCE card, and records whether that connection succeeded.
 */
package com.symetor.pboc;

import logging.Logger;

import android.content.Context;

/**
 * 本机 HCE 卡片上的终端接口
 */
public class HCEBsp extends PBOCBSP {

	public HCEBsp() {
		pbocSdMsp = new PBOCMSP(new PBOCDEVICE(PBOCDEVICE.HCE));
	}

	@Override
	public boolean init(Context context) {
		this.mContext = context;
		pbocSdMsp.setContext(context);
		boolean result = false;
		try {
			result = pbocSdMsp.initiateCustomerTerminal();
			Logger.info("初始化完成，结果为：" + result);
		} catch (Exception e) {
			// Exceptions are logged and leave result false, so init reports failure instead of
			// throwing.
			Logger.info("HCEBsp  ,init catch Exception\n" + e.toString());
		}
		setInitOK(result);
		return result;
	}
}
