package com.symetor.framework.bluenet;

import android.content.Context;

/**
 * 蓝网：核验前的准备
 */
public class CcbBlueNetHelper {

    private static CcbBlueNetHelper instance;

    private CcbBlueNetHelper() {
    }

    public static synchronized CcbBlueNetHelper getInstance() {
        if (instance == null) {
            instance = new CcbBlueNetHelper();
        }
        return instance;
    }

    /**
     * This app keeps no blue-net session, so there is nothing to prepare: the listener goes on at
     * once.
     */
    public void startBlueNet(Context context, BlueNetListener listener) {
        listener.onSuccess();
    }

    public interface BlueNetListener {
        void onSuccess();
    }
}
