/*
 * Receives command APDUs as an Android host card emulation service and hands each one to a single
 * PBOCApp built in onCreate, returning its response bytes as they come back. The static
 * PBOCApp.tradeType is set to "HCE" at creation and again before every command. deviceActivated
 * turns true once any command arrives, and deactivation is forwarded to the same PBOCApp.
 */
package com.symetor.hce.PBOCHCE;

import android.annotation.TargetApi;
import android.nfc.cardemulation.HostApduService;
import android.os.Build;
import android.os.Bundle;

import com.symetor.hce.PBOCHCE.trade.PBOCApp;
import com.symetor.hce.PBOCHCE.util.MyLog;

/**
 * 类说明：手机支付HCE服务类
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class PBOCService extends HostApduService {

    /**
     * 标记手机是否激活HCE
     */
    public static boolean deviceActivated = false;

    private PBOCApp pbocApp;

    @Override
    public void onCreate() {
        super.onCreate();
        pbocApp = new PBOCApp();
        PBOCApp.tradeType = "HCE";
        pbocApp.onCreate();
    }

    @Override
    public void onDeactivated(int reason) {
        pbocApp.onDeactivated(reason);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        deviceActivated = true;
        MyLog.i("开始设置刷pos标志====@devuser");
        PBOCApp.tradeType = "HCE";
        return pbocApp.processCommandApdu(commandApdu, extras);
    }
}
