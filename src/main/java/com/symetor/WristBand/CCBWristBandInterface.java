/*
 * Declares the contract for a wristband's secure element link: connection control, logging
 * switches, key storage, and an APDU channel that is opened, used by sendApdu and closed. Most
 * operations report back asynchronously through OnSafeCallback, where the int is a status and the
 * generic value is the payload, such as a String message, a Boolean or an ApduResult. Nested types
 * carry the device identity and the numeric error codes. The interface holds no state and enforces
 * no call order by itself; that is left to implementers.
 */
package com.symetor.WristBand;

import android.content.Context;

import java.io.File;

/**
 * 龙米手环的接口类
 */
public interface CCBWristBandInterface {


	/**
	 * 安全的apdu回调接口
	 * @param <T>
	 */
	public interface OnSafeCallback<T> {
		/**
		 * ret carries a status code; the constants in WristBandException define the codes, and
		 * both of their groups use 0 for success.
		 */
		public void onResult(int ret, T data);
	}


	/**
	 * 龙米手环安全模块发送apdu指令后的应答报文
	 */
	static class ApduResult {

		/**
		 * Raw response bytes; len is stored independently of the array, and nothing here ties it
		 * to data.length.
		 */
		public byte[] data;
		public int len;

		public ApduResult(byte[] data, int len) {
			this.data = data;
			this.len = len;
		}
	}


	//isConnected
	public  boolean isConnected(Context context);
	//disconnect
	public void disconnect(Context context, WristBandDevice device, OnSafeCallback<String> listener);
	//connect
	public void connect(Context context, WristBandDevice device, OnSafeCallback<String> listener);
	//isConnected
	boolean isConnected(Context context, WristBandDevice device);
	//getVersion
	public String getVersion(Context context);
	//setLogFile
	public  void setLogFile(File sdCardLogFile);
	//enableLog
	public void enableLog(boolean bEnable);
	//存入通信秘钥
	public void saveCommunicateKey(Context context, byte[] key, int keyidx, OnSafeCallback<Boolean> listener);
	//打开通道
	public void openApduChannel(Context context, OnSafeCallback<String> listener);
	//关闭通道
	public void closeApduChannel(Context context, OnSafeCallback<String> listener);
	//发送APDU命令
	public void sendApdu(Context context, byte[] inbuf, int inlen, boolean encryMode, OnSafeCallback<ApduResult> listener);
	//getApduChannelState
	public int getApduChannelState();
	//getApduChannelState
	public int getApduChannelState(WristBandDevice device);
	//得到ATR
	public void getATR(Context context, OnSafeCallback<String> listener);


	/**
	 * Plain holder identifying one band; devMac is explicitly null and the other fields also
	 * default to null, so an unset address stays null until assigned.
	 */
	static class WristBandDevice {
		public String devMac = null;
		public String devName;
		public String devSerial;
		public String devType;
	}

	/**
	 * Subclasses must supply both the numeric code and the message; getMessage is redeclared
	 * abstract, forcing every concrete subclass to provide its own text instead of inheriting
	 * Exception's.
	 */
	static abstract class WristBandException extends Exception {

		private static final long serialVersionUID = 1L;

		public abstract int getErrorCode();
		public abstract String getMessage();


		/**
		 * Transport-level codes run from 0x1001 to 0xfff0, while the authentication codes use
		 * 10001 to 10014 and negative values; the two groups share only the value 0.
		 */
		public final static int CCB_OK = 0;
		public final static int CCB_DEVICE_FAILURE = 0x1001; //自定义错误码：设备不可用
		public final static int CCB_UKeyUtil2_ERROR  =  0x1007; //自定义错误码：cUKeyUtil2不可用
		public final static int CCB_InitChannel_ERROR   = 0x1008; //自定义错误码：打开通道失败
		public final static int CCB_GetSeidorATR_ERROR   = 0x1009; //自定义错误码：获取SEID或ATR失败
		public final static int CCB_DEVICE_TIMEOUT = 0x1005;
		public final static int CCB_UNKOWN_ERROR			=	0xfff0;	//未知错误，未处理
		
		public final static int AUTH_OPERTION_ERROR0 		= 0;			//操作成功
		public final static int AUTH_OPERTION_ERROR1		= 10001;		//设备未插接
		public final static int AUTH_OPERTION_ERROR2		= 10002;		//错误的操作
		public final static int AUTH_OPERTION_ERROR3		= 10003;		//设备忙
		public final static int AUTH_OPERTION_ERROR4		= 10004;		//认证已成功
		public final static int AUTH_OPERTION_ERROR5		= 10005;		//ATR错误
		public final static int AUTH_OPERTION_ERROR6		= 10006;		//状态错误
		public final static int AUTH_OPERTION_ERROR7		= 10007;		//握手错误
		public final static int AUTH_OPERTION_ERROR8		= 10008;		//最大错误尝试次数已达上限
		public final static int AUTH_OPERTION_ERROR9		= 10009;		//认证未激活
		public final static int AUTH_OPERTION_ERROR10		= 10010;		//NONCE长度错误
		public final static int AUTH_OPERTION_ERROR11		= 10011;		//签名长度错误
		public final static int AUTH_OPERTION_ERROR12		= 10012;		//认证失败，需要搜寻有效设备
		public final static int AUTH_OPERTION_ERROR13		= 10013;		//外部认证正确
		public final static int AUTH_OPERTION_ERROR14		= 10014;		//外部认证错误
		/**
		 * Negative codes split into -1001 to -1015 for authentication outcomes and -2001 and -2002
		 * for handshake setup; -2002 carries the same meaning as 10008.
		 */
		public final static int AUTH_OPERTION_ERROR1001		= -1001;		//认证成功，动态认证未通过
		public final static int AUTH_OPERTION_ERROR1002		= -1002;		//认证成功，签名计数不正确
		public final static int AUTH_OPERTION_ERROR1003		= -1003;		//认证失败，签名错误
		public final static int AUTH_OPERTION_ERROR1004		= -1004;		//认证失败，签名验签错误
		public final static int AUTH_OPERTION_ERROR1015		= -1015;		//认证失败，安全模块错误
		public final static int AUTH_OPERTION_ERROR2001		= -2001;		//握手初始化错误
		public final static int AUTH_OPERTION_ERROR2002		= -2002;		//最大错误尝试次数已达上限
	
	}

}
