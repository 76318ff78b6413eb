/*
 * Static helpers for subclasses. One puts the host Application into CcbApplication's static slot;
 * the other turns the eSafe library's check into 1 or 0.
 */
package com.symetor.cloudauthentication.controller;

import android.app.Application;

import com.symetor.common.safe.EbsSafeManager;
import com.symetor.crypto.tp.tool.eSafeLib;
import com.symetor.framework.app.CcbApplication;

/**
 * 云认证控制器基类：初始化和授权校验
 */
public class CloudAuthenticationBaseController {

    /**
     * 初始化cloudauthentication：记下宿主应用，供一路护航控件和影像缓存使用
     */
    protected static void initApplication(Application application) {
        CcbApplication.setInstance(application);
    }

    /**
     * 授权校验：一路护航控件用设置的 esafe key 校验通过时返回 1，否则返回 0
     */
    protected static int chechAuthorization() {
        eSafeLib safeLib = EbsSafeManager.getSafeLib();
        // A missing safe library counts as failure, the same as a failed check.
        if (safeLib != null && safeLib.verify()) {
            return 1;
        }
        return 0;
    }
}
