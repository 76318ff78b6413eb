package com.symetor.framework.app;

import android.app.Application;

/**
 * 银行框架使用的应用对象：宿主应用经 CloudAuthenticationBaseController.initApplication 交进来
 */
public class CcbApplication {

    private static Application instance;

    /**
     * Null until the host has passed its application in.
     */
    public static Application getInstance() {
        return instance;
    }

    public static void setInstance(Application application) {
        instance = application;
    }
}
