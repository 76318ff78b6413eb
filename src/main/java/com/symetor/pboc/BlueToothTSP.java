/*
 * Singleton that turns asynchronous wristband callbacks into blocking calls for APDU exchange,
 * channel control, ATR and key storage. Each call waits on a CountDownLatch, and most also hold
 * the static blueLock monitor, so only one device exchange runs at a time. sendApdu picks an
 * encrypted path or a plain path, and the encrypted path uses localkey and checksum. Before any
 * call, the context and device must be set through setContext and setBlueToothDev. Replies of two
 * or fewer characters become fixed four-character codes.
 */
package com.symetor.pboc;

import CCB.NETBANK.SAFE.eSafeLib;

import logging.Logger;

import android.content.Context;
import android.text.TextUtils;

import util.ByteCodec;
import util.DesUtil;

import com.symetor.WristBand.CCBWristBandInterface;

import java.util.concurrent.CountDownLatch;

public class BlueToothTSP implements INotifiableDevice {

	/**
	 * Response stored by the sendApdu callbacks and read after the latch releases; both send paths
	 * share it.
	 */
	private CCBWristBandInterface.ApduResult apduResult;
	private boolean encryptFlag;
	private Context mContext;
	private CCBWristBandInterface blueDevice;
	/** 蓝牙设备忙信号量 */
	public static byte[] blueLock = new byte[0];
	/**
	 * Set by the GetATR and initDevice callbacks; initDevice returns true only when it holds 0.
	 */
	private int resultCode = -1;
	private boolean saveKey = false;
	public String localkey = "";
	public String checksum = "";
	private byte[] key;
	public static final int CHANNEL_OPEN = 0x02;
	public static final int CHANNEL_CLOSE = 0x04;
	DesUtil desUtil = new DesUtil();
	public eSafeLib esafe;

	private String strApduResult;
	/**
	 * Created on the first getInstance call, so every caller shares the same keys, flags and
	 * device.
	 */
	private static BlueToothTSP instance;

	private BlueToothTSP() {
	}

	public static BlueToothTSP getInstance() {
		if (instance == null) {
			instance = new BlueToothTSP();
		}
		return instance;
	}

	/**
	 * "12" and "24" get their own codes. Any other reply of two or fewer characters, including an
	 * empty one, becomes "6281". Longer replies such as "9000" pass through unchanged.
	 */
	private String resolveDeviceResult(String strResult) {
		if (strResult.equalsIgnoreCase("12")) {
			Logger.log("执行返回超时，结果为12");
			strResult = "6600";
		} else if (strResult.equalsIgnoreCase("24")) {
			Logger.log("该指令需要在安全通道 下执行,结果为0x24");
			strResult = "6901";
		} else if (strResult.length() <= 2) {
			Logger.log("执行异常，结果为" + strResult);
			strResult = "6281";
		}
		return strResult;
	}

	/**
	 * The device receives len, which is the byte count before padding. The reply is decrypted with
	 * localkey through the esafe that sendApdu created. Only apduResult.len bytes of it are
	 * hex-encoded.
	 */
	private String sendApduCiper(String key, int len) {
		synchronized (blueLock) {
			// Cleared first so that a callback with no result yields "6f00" rather than an earlier
			// reply.
			apduResult = null;
			byte[] data = ByteCodec.toBytes(key);
			final CountDownLatch latch = new CountDownLatch(1);
			blueDevice.sendApdu(mContext, data, len, true,
					new CCBWristBandInterface.OnSafeCallback<CCBWristBandInterface.ApduResult>() {

						@Override
						public void onResult(int errorCode, CCBWristBandInterface.ApduResult result) {
							apduResult = result;
							latch.countDown();
						}
					});
			try {
				// The caller blocks here until the callback fires, while still holding blueLock.
				latch.await();
			} catch (InterruptedException e) {
				return null;
			}
			if (apduResult == null || apduResult.data == null) {
				return "6f00";
			} else {
				apduResult.data = ByteCodec.toBytes(esafe
						.WristAesDecrypt(ByteCodec.toHex(apduResult.data),
								localkey));
				return resolveDeviceResult(ByteCodec.toHex(apduResult.data,
						apduResult.len));
			}
		}
	}

	private String sendApduPlain(String key) {
		synchronized (blueLock) {
			byte[] data = ByteCodec.toBytes(key);
			final CountDownLatch latch = new CountDownLatch(1);
			blueDevice.sendApdu(mContext, data, data.length, false,
					new CCBWristBandInterface.OnSafeCallback<CCBWristBandInterface.ApduResult>() {

						@Override
						public void onResult(int errorCode, CCBWristBandInterface.ApduResult result) {
							apduResult = result;
							latch.countDown();
						}

					});
			try {
				latch.await();
			} catch (InterruptedException e) {
				return null;
			}
			if (apduResult == null || apduResult.data == null) {
				return "6f00";
			} else {
				return resolveDeviceResult(ByteCodec.toHex(apduResult.data));
			}
		}
	}

	/**
	 * 发送apdu分两个路通路
	 */
	@Override
	public String sendApdu(String key) {
		String apdu = key.toUpperCase();
		String result;
		// The prefix check runs on an upper-cased copy, so lower-case "80a8…" also takes the
		// encrypted path.
		if (encryptFlag || apdu.startsWith("80A8") || apdu.startsWith("80AE")) {

			Logger.log("加密前" + key);

			// The byte length is taken before padding. For example, "00A4040000" gives len 5 and
			// mod 10, and 22 zeros are appended, giving 32 hex characters.
			int len = key.length() / 2;
			int mod = key.length() % 32;
			if (mod != 0) {
				mod = 32 - mod;
				for (int i = 0; i < mod; i++) {
					key = key + "0";
				}
			}

			// A fresh instance is made on each encrypted send, and sendApduCiper later uses it to
			// decrypt.
			esafe = new eSafeLib(mContext);
			String str = esafe.WristDataTran(key, localkey, checksum);
			// An empty transform result returns null without contacting the device.
			if (TextUtils.isEmpty(str)) {
				result = null;
			} else {
				result = sendApduCiper(str, len);
			}
		} else {
			result = sendApduPlain(key);
		}
		return result;
	}

	/**
	 * 发送字节形式的apdu并返回结果
	 */
	@Override
	public String sendApdu(byte[] data) {
		return sendApdu(ByteCodec.toHex(data));
	}

	@Override
	public String GetATR() {
		// Returns "" if the wait is interrupted. The callback strips spaces from the ATR.
		String result = "";
		resultCode = -1;
		final CountDownLatch latch = new CountDownLatch(1);
		synchronized (blueLock) {
			strApduResult = "";
			Logger.log("GetATR");
			blueDevice.getATR(mContext, new CCBWristBandInterface.OnSafeCallback<String>() {

				@Override
				public void onResult(int errorCode, String result) {
					resultCode = errorCode;
					strApduResult = result.replace(" ", "");
					latch.countDown();
					Logger.log("getATR" + errorCode + ", result = " + result);

				}
			});
			try {
				latch.await();
				result = strApduResult;
			} catch (InterruptedException e) {
			}
		}
		return result;
	}

	@Override
	public String GetSEID() {
		// The select is always sent plain. The follow-up goes through sendApdu, so it is encrypted
		// when encryptFlag is set. Characters 30–37 and 46–53 of a reply of at least 54 characters
		// are joined into 16 hex characters. Any other outcome returns null.
		String result = sendApduPlain("00A4040008A000000151000000");
		String fci = null;
		if (result.endsWith("9000")) {
			String data = "80CA9F7F00";
			fci = sendApdu(data);
			Logger.log("80CA9F7F00 = " + fci);
			if (!TextUtils.isEmpty(fci) && fci.length() >= 54) {
				fci = fci.substring(30, 38) + fci.substring(46, 54);
			} else {
				fci = null;
			}
		}
		return fci;
	}

	public void setEncryptFlag(boolean encryptFlag) {
		this.encryptFlag = encryptFlag;
	}

	public void setBlueToothDev(CCBWristBandInterface blueDev) {
		blueDevice = blueDev;
		blueDevice.enableLog(true);
	}

	/**
	 * Initializes desUtil with the same key.
	 */
	public void setKey(byte[] key) {
		this.key = key;
		desUtil.init(key);
	}

	/**
	 * 保存密钥
	 */
	public boolean saveCommunicateKey(Context context, String key) {
		synchronized (blueLock) {
			byte[] data = ByteCodec.toBytes(key);
			saveKey = false;
			final CountDownLatch latch = new CountDownLatch(1);
			blueDevice.saveCommunicateKey(mContext, data, data.length,
					new CCBWristBandInterface.OnSafeCallback<Boolean>() {

						@Override
						public void onResult(int errorCode, Boolean result) {
							saveKey = result;
							Logger.log("保存密钥结果：" + result);
							latch.countDown();
						}
					});
			try {
				latch.await();
			} catch (InterruptedException e) {
				return false;
			}
			return saveKey;
		}
	}

	/**
	 * 关闭apdu模块的通道
	 */
	@Override
	public void disconnect() {
		// The close request is issued from a new thread, and the caller waits for its callback.
		// Unlike the other calls, this one does not take blueLock.
		final CountDownLatch latch = new CountDownLatch(1);
		new Thread(new Runnable() {

			@Override
			public void run() {
				blueDevice.closeApduChannel(mContext,
						new CCBWristBandInterface.OnSafeCallback<String>() {

							@Override
							public void onResult(int errorCode, String result) {
								latch.countDown();
								Logger.log("closeApduChannel result, errorCode = "
										+ errorCode + ",\tresult = " + result);

							}
						});
			}
		}).start();

		try {
			latch.await();
		} catch (InterruptedException e) {
		}
	}

	/**
	 * 初始化
	 */
	@Override
	public boolean initDevice() {
		// Opens the channel only when it reports CHANNEL_CLOSE. It succeeds immediately when the
		// channel is CHANNEL_OPEN, and any other state returns false.
		Logger.log("SDK版本号为：" + blueDevice.getVersion(mContext));
		final CountDownLatch latch = new CountDownLatch(1);
		synchronized (blueLock) {
			int nfcState = blueDevice.getApduChannelState();
			Logger.log(getClass().getSimpleName() + "、当前通道状态：" + nfcState);

			if (CHANNEL_CLOSE == nfcState) {
				blueDevice.openApduChannel(mContext, new CCBWristBandInterface.OnSafeCallback<String>() {

					@Override
					public void onResult(int errorCode, String result) {
						resultCode = errorCode;
						Logger.log("openApduChannel返回状态： errorCode = "
								+ errorCode + "\n result = " + result);
						latch.countDown();
					}
				});
				try {
					latch.await();
				} catch (InterruptedException e) {
					return false;
				}
			} else if (CHANNEL_OPEN == nfcState) {
				Logger.log(getClass().getSimpleName() + "中判断nfc通道已打开，无需再次打开");
				resultCode = 0;
			} else {
				resultCode = -1;
			}
		}
		return (0 == resultCode);
	}

	@Override
	public boolean isConnected() {
		return blueDevice.isConnected(mContext);
	}

	/**
	 * Notifications are accepted and ignored by this device.
	 */
	@Override
	public void notifyMessage(String text,
			INotifiableDevice.NotificationType type) {
	}

	@Override
	public void notifyShowText(String text,
			INotifiableDevice.NotificationType type) {
	}

	@Override
	public void notifyInComingCall(String number,
			INotifiableDevice.NotificationType type) {
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Serves as the key for both WristDataTran and WristAesDecrypt.
	 */
	public void setLocalkey(String localkey) {
		this.localkey = localkey;
	}

	public String getLocalkey() {
		return localkey;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public String getChecksum() {
		return checksum;
	}
}
