/*
 * Initializes PBOC access for one device. The constructor wraps the device in a PBOCMSP. init then
 * passes the context to it, creates a process-wide partial wake lock once in PbocState, and runs
 * the customer-terminal initialization.
 */
package com.symetor.pboc;

import a.Logger;

import android.content.Context;
import android.os.PowerManager;

import c.PbocState;

public class SDPbocBsp extends PBOCBSP {

	public SDPbocBsp(PBOCDEVICE device) {
		this.pbocSdMsp = new PBOCMSP(device);
	}

	@Override
	public boolean init(Context context) {
		mContext = context;
		this.pbocSdMsp.setContext(context);
		// 获取PowerManager.WakeLock对象,最后的参数是LogCat里用到的Tag
		if (PbocState.powerManager == null) {
			PbocState.powerManager = (PowerManager) mContext
					.getSystemService(Context.POWER_SERVICE);
			PbocState.wakeLock = PbocState.powerManager.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, "Power");
		}
		try {
			boolean result = this.pbocSdMsp.initiateCustomerTerminal();
			// Once true, PbocState.initialized is not reset by a later failed init here.
			if (!PbocState.initialized) {
				PbocState.initialized = result;
			}
			Logger.log("初始化完成，结果为：" + result);		
			return result;
		} catch (Exception e) {
			Logger.log("PbocFactory  ,init catch Exception\n" + e.toString());
			e.printStackTrace();
			return false;
		}
	}
}
