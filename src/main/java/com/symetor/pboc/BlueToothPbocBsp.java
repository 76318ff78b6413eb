/*
 * Adapts PBOCBSP to a PBOCMSP built on the given device. init stores and forwards the context,
 * runs terminal initiation and records its result with setInitOK, reporting false on any
 * exception.
 */
package com.symetor.pboc;

import logging.Logger;

import android.content.Context;
import android.nfc.Tag;

/**
 * BlueToothPbocBsp类
 */
public class BlueToothPbocBsp extends PBOCBSP {
	
	public BlueToothPbocBsp(PBOCDEVICE PBOCDEVICE) {
		pbocSdMsp= new PBOCMSP(PBOCDEVICE);
	}
	
	/**
	 * 初始化
	 */
	@Override
	public boolean init( Context context ){
		this.mContext = context;
		pbocSdMsp.setContext(mContext);
		boolean initResult = false;
		try {
			initResult = pbocSdMsp.initiateCustomerTerminal();
			setInitOK(initResult);
			Logger.info("初始化完成，结果为："+initResult);
		} catch (Exception e) {
			Logger.info( "BlueToothPbocBsp  ,init catch Exception\n" + e.toString() );
			setInitOK(false);
			return false;
		}
		setInitOK(initResult);
		return initResult;
	}
	
	/**
	 * 功能：初始化
	 * 输入：context tag
	 * 输出：boolean
	 */
	public boolean resetTag( Context mContext , Tag tag ) {
		// Reruns terminal initiation on the existing PBOCMSP; any exception is logged and returns
		// false.
		try {
			return pbocSdMsp.initiateCustomerTerminal();
		} catch (Exception e) {
			Logger.warn( e.toString() );
			return false;
		}
	}
	
}
