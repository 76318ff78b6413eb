/*
 * Stand-in for the bank's blue-net SDK (authorization and footprint requests): the SDK and its server are
 * not in this build. The authorization query answers on the main thread with no records (the customer
 * has not authorized); the authorization and footprint requests fail with the SDK's error dialog.
 */
package com.symetor.framework.bluenet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.bluenet.MbsNPP001Response;
import com.symetor.framework.transaction.bluenet.MbsNPP002Response;
import com.symetor.framework.transaction.bluenet.MbsNPP003Response;

public class BlueNetRequestUtils {

    private static final String NOT_AVAILABLE = "蓝网服务不可用";

    private static final BlueNetRequestUtils INSTANCE = new BlueNetRequestUtils();

    public static BlueNetRequestUtils getInstance() {
        return INSTANCE;
    }

    public void requestMbsNPP001(Context context, String Cst_Nm, String Crdt_TpCd, String Crdt_No, String Ctfn_TpCd,
                                 String CoPlf_ID, String type, RunUiThreadResultListener<MbsNPP001Response> listener) {
        noRecords(listener);
    }

    public void requestMbsNPP001ForEncrypt(Context context, String appName, String appVersion, String ccbParam,
                                           RunUiThreadResultListener<MbsNPP001Response> listener) {
        noRecords(listener);
    }

    public void requestMbsNPP002(Context context, String Cst_Nm, String Crdt_TpCd, String Crdt_No, String Ctfn_TpCd,
                                 String CoPlf_ID, String Pltfrm_Nm, String type,
                                 RunUiThreadResultListener<MbsNPP002Response> listener) {
        listener.sendErr("蓝网认证", NOT_AVAILABLE);
    }

    public void requestMbsNPP002ForEncrypt(Context context, String appName, String appVersion, String ccbParam,
                                           RunUiThreadResultListener<MbsNPP002Response> listener) {
        listener.sendErr("蓝网认证", NOT_AVAILABLE);
    }

    public void requestMbsNPP003(Context context, String Cst_Nm, String Crdt_TpCd, String Crdt_No, String Ctfn_TpCd,
                                 String CoPlf_ID, String Pltfrm_Nm, RunUiThreadResultListener<MbsNPP003Response> listener) {
        listener.sendErr("蓝网认证", NOT_AVAILABLE);
    }

    public void requestMbsNPP003ForEncrypt(Context context, String appName, String appVersion, String ccbParam,
                                           RunUiThreadResultListener<MbsNPP003Response> listener) {
        listener.sendErr("蓝网认证", NOT_AVAILABLE);
    }

    public void requestMbsNPP003ForSilent(Context context, String Crdt_TpCd, String Crdt_No, String Ctfn_TpCd,
                                          String Cst_Nm, String type, String Pltfrm_Nm,
                                          RunUiThreadResultListener<MbsNPP003Response> listener) {
        listener.sendErr("蓝网认证", NOT_AVAILABLE);
    }

    private static void noRecords(final RunUiThreadResultListener<MbsNPP001Response> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(new MbsNPP001Response(), null);
            }
        });
    }
}
