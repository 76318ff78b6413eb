/*
 * Stand-in for the bank's app framework (framework context): the framework is not in this build. The
 * current activity is CcbActivityManager's top activity.
 */
package com.symetor.framework.util;

import android.app.Activity;

import com.symetor.framework.app.CcbActivityManager;

public class CcbContextUtils {

    private static final CcbContext CONTEXT = new CcbContext();

    public static CcbContext getCcbContext() {
        return CONTEXT;
    }

    public static class CcbContext {
        public Activity getCurrentActivity() {
            return CcbActivityManager.getInstance().getTopActivity();
        }
    }
}
