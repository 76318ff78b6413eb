/*
 * Wraps a PBOCMSP built for the given device type. init stores the Android context, passes it to
 * that object and starts the terminal, and resetTag starts the terminal again. Both methods log
 * any exception and return false in that case.
 */
package com.symetor.pboc;

import logging.Logger;

import android.content.Context;
import android.nfc.Tag;

public class NFCPbocBsp extends PBOCBSP{

	public NFCPbocBsp(PBOCDEVICE type){
		pbocSdMsp = new PBOCMSP(type);
	}
	
	@Override
	public boolean init(Context context){
		this.mContext = context;
		pbocSdMsp.setContext(mContext);
		boolean result = false;
		try {
			result = pbocSdMsp.initiateCustomerTerminal();
			Logger.info("初始化完成，结果为："+result);
		} catch (Exception e) {
			Logger.info("NFCPbocFactory  ,init catch Exception\n"+e.toString());
		}
		return result;
	}

	public boolean resetTag(Context context,Tag tag){
		boolean result = false;
		try {
			result = pbocSdMsp.initiateCustomerTerminal();
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		return result;
	}
}
