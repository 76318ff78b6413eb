/*
 * Returns one cached PBOCBSP per device kind, chosen from PBOCDEVICE.iType, building it on first
 * request and storing it in the shared static map.
 */
package com.symetor.pboc;

import logging.Logger;

import java.util.HashMap;

public class PbocFactory {

	public static HashMap<String, PBOCBSP> pbocBsps = new HashMap<String, PBOCBSP>();

	public static PBOCBSP getInstance(PBOCDEVICE device) {
		String pbocDevice=null;
		if (device.iType == 0) {
			pbocDevice="sd";
		} else if  (device.iType == 4096) {
			pbocDevice="nfc";
		} else if(device.iType == 256){
			pbocDevice="hce";
		} else if(device.iType == 1048576){
			pbocDevice="bluetooth";
		}
		
		// Later calls reuse the object built with the first device of that kind; an iType outside
		// the four values leaves the key null, and the first equals then throws
		// NullPointerException.
		PBOCBSP pbocBsp = pbocBsps.get(pbocDevice);
		if (pbocBsp == null) {
			if(pbocDevice.equals("nfc")){
				pbocBsp = new NFCPbocBsp(device);
			} 
			if(pbocDevice.equals("sd")){
				Logger.i("new PBOCBSP");
				pbocBsp = new SDPbocBsp(device);
			} 
			if("hce".equals(pbocDevice)){
				pbocBsp = new HCEBsp();
			}
			if("bluetooth".equals(pbocDevice)){
				pbocBsp = new BlueToothPbocBsp(device);
			}
			pbocBsps.put(pbocDevice, pbocBsp);
		}
		return pbocBsp;
	}

}
