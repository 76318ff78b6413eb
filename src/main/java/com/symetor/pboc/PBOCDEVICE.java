package com.symetor.pboc;

import com.symetor.WristBand.CCBWristBandInterface;

/**
 * 终端所用的卡片设备：iType 为设备种类，手环设备由调用方放入 blueToothDev
 */
public class PBOCDEVICE {
	/** SD 卡安全元件 */
	public static final int SD = 0;
	/** 本机 HCE 卡片 */
	public static final int HCE = 256;
	/** NFC 非接卡片 */
	public static final int NFC = 4096;
	/** 蓝牙手环 */
	public static final int BLUETOOTH = 1048576;

	public int iType;
	public CCBWristBandInterface blueToothDev;

	public PBOCDEVICE(int iType) {
		this.iType = iType;
	}
}
