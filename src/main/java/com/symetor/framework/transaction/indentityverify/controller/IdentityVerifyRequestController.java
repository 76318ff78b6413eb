package com.symetor.framework.transaction.indentityverify.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.symetor.framework.signcontract.CcbUploadIDcardHelper;

/**
 * 身份核验交易
 */
public class IdentityVerifyRequestController {

    private static IdentityVerifyRequestController instance;

    private IdentityVerifyRequestController() {
    }

    public static synchronized IdentityVerifyRequestController getInstance() {
        if (instance == null) {
            instance = new IdentityVerifyRequestController();
        }
        return instance;
    }

    /**
     * 通用验证（RID001）。This app has no channel to the bank's transaction service, so the
     * listener gets a failed result on the main thread.
     */
    public void sendRID001(Context context, String imgurl, String title,
                           final CcbUploadIDcardHelper.ICommonVerifyResultListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.openFinish(false);
            }
        });
    }
}
