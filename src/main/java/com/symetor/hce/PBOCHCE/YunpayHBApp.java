/*
 * Holds process-wide payment app state behind one instance created by init, with the application
 * context kept in a static field that every other method reads. The constructor records root and
 * debuggable status and the screen state, builds an eSafeLib and sets up UpdateKeyService. Pay
 * mode, default pay number, P6 value and the HCE response flag are kept in preferences, and pay
 * mode and default number are also cached in fields. A pay number set through setPayNum overrides
 * the stored default in both getters. Device tag and SE id come from eSafeLib and are
 * Base64-decoded, hex-encoded and fitted to a fixed length.
 */
package com.symetor.hce.PBOCHCE;

import CCB.NETBANK.SAFE.eSafeLib;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.PowerManager;
import android.text.TextUtils;

import com.symetor.hce.PBOCHCE.constants.StateConstants;
import com.symetor.hce.PBOCHCE.db.HCE_LUKModel;
import com.symetor.hce.PBOCHCE.service.QrLightUpdateKeyService;
import com.symetor.hce.PBOCHCE.service.UpdateKeyService;
import com.symetor.hce.PBOCHCE.util.APPIsDebugable;
import com.symetor.hce.PBOCHCE.util.Base64;
import com.symetor.hce.PBOCHCE.util.HandleData;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.util.PreferenceUtils;
import com.symetor.hce.PBOCHCE.util.RootUtil;
import com.symetor.hce.impl.YunpayHBImpl;

import java.io.IOException;

public class YunpayHBApp {
	public final static String PAYMODEL_KEY = "paymodel_key";// 付款模式的存储key
	public final static String HCERESPONSE = "hceResponse";
	public static final String ROOT_MSG_APPLY_CARD_DIALOG = "您的手机已被root，系统存在风险，云支付卡不可申请";
	public static final String DEFAULT_PAYNUM = "default_paynum";// 默认支付账号的存储key
	public static final String DEFAULT_P6 = "default_p6";
	/**
	 * Static, so it is shared across the process; the constructor resets it to false.
	 */
	public static boolean isKeyUpdateing = false;

	public enum ScreenState {
		SCREEN_ON, SCREEN_OFF, USER_PRESENT
	}

	/**
	 * Set only by the constructor and null until init has run, so every static and instance helper
	 * here needs init to be called first.
	 */
	public static Context mContext;
	public static YunpayHBApp mInstance;
	public boolean bInit;
	private boolean isPhoneRoot;
	private boolean isAppDebugable;
	private ScreenState screenState;
	private StateConstants.PayModel payMode;
	private String defaultPayNum;
	private String payNum;
	public eSafeLib esafe;

	/**
	 * mContext is assigned before anything else because initScreenState reads it. This constructor
	 * is reached only through init, which creates at most one instance.
	 */
	private YunpayHBApp(Context context) {
		mContext = context.getApplicationContext();
		bInit = true;
		isPhoneRoot = RootUtil.isRoot();
		isAppDebugable = APPIsDebugable.isApkDebugable(context);
		screenState = initScreenState();
		esafe = new eSafeLib(context);
		isKeyUpdateing = false;
                UpdateKeyService.init(context);
	}
	
	/**
	 * Stops QrLightUpdateKeyService, as stopService does, but without the log line.
	 */
	public static void destroy() {
		Intent qrLightUpdateKeyService=new Intent(mContext,QrLightUpdateKeyService.class);
		mContext.stopService(qrLightUpdateKeyService);
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * Once an instance exists, later calls are ignored, including calls that pass another context.
	 */
	public static void init(Context context) {
		if (mInstance == null) {
			mInstance = new YunpayHBApp(context);
		}
	}

	public static void stopService(){
		Intent qrLightUpdateKeyService=new Intent(mContext,QrLightUpdateKeyService.class);
		mContext.stopService(qrLightUpdateKeyService);
		MyLog.i("关闭服务：QrLightUpdateKeyService");
	}

	/**
	 * Returns null when the package lookup throws NameNotFoundException.
	 */
	public String getAppVersion() {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo info;
		try {
			info = pm.getPackageInfo(mContext.getPackageName(), 0);
			return info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns an empty string when no P6 was ever stored.
	 */
	public String getDefaultCurrentP6() {
		return PreferenceUtils.getPrefString(mContext, DEFAULT_P6, "");
	}
	
	/**
	 * The in-memory payNum wins. Otherwise the cached defaultPayNum is returned, and it is loaded
	 * from preferences only while it is empty, so a stored empty value is reread on every call.
	 */
	public String getDefaultPayNum() {
		if (!TextUtils.isEmpty(payNum)) {
			return payNum;
		} else {
			if (TextUtils.isEmpty(defaultPayNum)) {
				defaultPayNum = PreferenceUtils.getPrefString(mContext,
						DEFAULT_PAYNUM, "");
			}

			return defaultPayNum;
		}
	}
	/**
	 * 获取设备标识，转为十六进制后截断或以F补足至32位
	 */
	public String getDeviceTag() {
		// The result is always 32 characters: a 40-character hex string keeps its first 32, and a
		// 20-character one gets 12 "F" appended.
		esafe.verify();
		String strDeviceTag = HandleData.bytesToHexString1(Base64.decode(esafe.getDeviceTag()));
		int length = strDeviceTag.length();
		if (length > 32)
		{
			strDeviceTag = strDeviceTag.substring(0, 32);
		} else if (length < 32) {
			for (int i = 0; i < 32 - length; i++) {
				strDeviceTag += "F";
			}
		}
		return strDeviceTag;
	}

	public String getPackName() {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo info;
		try {
			info = pm.getPackageInfo(mContext.getPackageName(), 0);
			return info.packageName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the preference once and caches the enum. "0001" gives PAYMODEL_SCREEN_ON, and any
	 * other value, including an absent key read as "", gives PAYMODEL_SCREEN_PRESENDT.
	 */
	public StateConstants.PayModel getPayMode() {
		if (payMode == null) {
			String paymode = PreferenceUtils.getPrefString(mContext,
					PAYMODEL_KEY, "");
			switch (paymode) {
			case "0001":
				payMode = StateConstants.PayModel.PAYMODEL_SCREEN_ON;
				break;
			case "0002":
				payMode = StateConstants.PayModel.PAYMODEL_SCREEN_PRESENDT;
				break;
			default:
				payMode = StateConstants.PayModel.PAYMODEL_SCREEN_PRESENDT;
				break;
			}
		}
		return payMode;
	}
	/**
	 * 获取SE唯一编号，转为十六进制后截断或以F补足至36位
	 */
	public String getSEID() {
		String strSEID = "";
		// Builds its own eSafeLib instead of using the esafe field.
		eSafeLib eSafe = new eSafeLib(mContext);
		try {
			eSafe.verify();
			// Fitted like the device tag but to 36 characters: a 30-character hex string gets six
			// "F" appended.
			strSEID = HandleData.bytesToHexString1(Base64.decode(eSafe.generateUniqueTag()));
			int length = strSEID.length();
			if (length > 36) {
				strSEID = strSEID.substring(0, 36);
			} else if (length < 36) {
				for (int i = 0; i < 36 - length; i++) {
					strSEID += "F";
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (eSafeLib.EScurityException e) {
			e.printStackTrace();
		}
		return strSEID;
	}
	
	public ScreenState getScreenState() {
		return screenState;
	}
	/**
	 * Root detection is sticky. Once isDeviceRooted reports true, the preference flag is saved,
	 * and later calls return true without checking again.
	 */
	public boolean hasDeviceBeenRooted() {
		boolean bHasDeviceBeenRooted = false;
		if (PreferenceUtils.getPrefBoolean(mContext, "has_device_been_rooted", false)) {
            return true;
		}
		RootUtil rootUtilImpl = new RootUtil();
		if (rootUtilImpl.isDeviceRooted()) {
            PreferenceUtils.setPrefBoolean(mContext, "has_device_been_rooted", true);
            return true;
		}
		return bHasDeviceBeenRooted;
	}

	/**
	 * Screen on and unlocked gives USER_PRESENT, and screen on and locked gives SCREEN_ON. Screen
	 * off gives SCREEN_OFF whatever the lock state.
	 */
	public ScreenState initScreenState() {
		boolean isscreenon = false;
		PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		isscreenon = pm.isScreenOn();
		MyLog.i("isscreenon = " + isscreenon);
		boolean isLocked = false;
		KeyguardManager manager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
		isLocked = manager.inKeyguardRestrictedInputMode();
		MyLog.i("flag = " + isLocked);
		if (isscreenon && !isLocked)
			return ScreenState.USER_PRESENT;
		else if (isscreenon && isLocked)
			return ScreenState.SCREEN_ON;
		else if (!isscreenon)
			return ScreenState.SCREEN_OFF;
		return null;
	}

	public boolean isAppDebugable() {
		return isAppDebugable;
	}
	public boolean isHceResponse() {
		// Defaults to true when the flag was never saved.
		return PreferenceUtils.getPrefBoolean(mContext, HCERESPONSE, true);
	}
	public boolean isPhoneRoot() {
		return isPhoneRoot;
	}
	
	public void setAppDebugable(boolean isAppDebugable) {
		this.isAppDebugable = isAppDebugable;
	}
	public boolean setDefaultCurrentP6(String P6) {
		PreferenceUtils.setPrefString(mContext, DEFAULT_P6, P6);
		return true;
	}
	
	/**
	 * Saves the number to the field and to preferences, then asks HCE_LUKModel whether that
	 * number's key needs updating.
	 */
	public void setDefaultPayNum(String defaultPayNum) {
		this.defaultPayNum = defaultPayNum;
		PreferenceUtils.setPrefString(mContext, DEFAULT_PAYNUM,
				defaultPayNum);
		boolean shouldUpdateKey = HCE_LUKModel.isShouldUpdateKey(mContext,
				defaultPayNum);
		if (shouldUpdateKey) {
			// getDefaultPayNum() returns payNum when one is set, so the update then targets payNum
			// rather than the number just saved. YunpayHBImpl.mInstance must be non-null here.
			YunpayHBImpl.mInstance.updateKey(getDefaultPayNum(), null);
		}
	}
	
	public void setIsHceResponse(boolean ishce) {
		PreferenceUtils.setPrefBoolean(mContext, HCERESPONSE, ishce);
	}
	
	/**
	 * The field accepts any value, but only the two known modes are written to preferences; null
	 * leaves the stored value as it was.
	 */
	public void setPayMode(StateConstants.PayModel paymode) {
		this.payMode = paymode;
		if (paymode == StateConstants.PayModel.PAYMODEL_SCREEN_ON) {
			PreferenceUtils.setPrefString(mContext, PAYMODEL_KEY, "0001");
		} else if (paymode == StateConstants.PayModel.PAYMODEL_SCREEN_PRESENDT) {
			PreferenceUtils.setPrefString(mContext, PAYMODEL_KEY, "0002");
		}
	}
	/**
	 * Not persisted. While non-empty, it overrides the stored default in both getDefaultPayNum
	 * methods.
	 */
	public void setPayNum(String payNum) {
		this.payNum = payNum;
	}

	public void setPhoneRoot(boolean isPhoneRoot) {
		this.isPhoneRoot = isPhoneRoot;
	}

	public void setScreenState(ScreenState screenState) {
		this.screenState = screenState;
	}

    /**
     * Stores under a per-card key, for fourDpan "1234" the key "default_paynum|1234", and leaves
     * DEFAULT_PAYNUM untouched. The no-argument getter therefore sees the new number only through
     * the cached field.
     */
    public void setDefaultPayNum(String defaultPayNum, String fourDpan){
        this.defaultPayNum = defaultPayNum;
        // 存储key由"default_paynum"与参数拼接而成
        String keynum = "default_paynum"+"|"+fourDpan;
        PreferenceUtils.setPrefString(mContext, keynum,
                defaultPayNum);
        boolean shouldUpdateKey = HCE_LUKModel.isShouldUpdateKey(mContext,
                defaultPayNum);
        if (shouldUpdateKey) {
            YunpayHBImpl.mInstance.updateKey(getDefaultPayNum(), null);
        }
    }

    /**
     * Always rereads the per-card key and overwrites the cached defaultPayNum, so a following
     * no-argument call returns this card's value.
     */
    public String getDefaultPayNum(String fourDpan) {
		if (!TextUtils.isEmpty(payNum)) {
			return payNum;
		} else {
            String keynum = "default_paynum"+"|"+fourDpan;
            defaultPayNum = PreferenceUtils.getPrefString(mContext, keynum, "");
			return defaultPayNum;
		}
	}
}
