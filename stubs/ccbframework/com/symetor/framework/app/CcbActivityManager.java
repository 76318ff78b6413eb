/*
 * Stand-in for the bank's app framework (activity stack): the framework is not in this build. Knows only
 * the last resumed CcbActivity.
 */
package com.symetor.framework.app;

import android.app.Activity;

public class CcbActivityManager {

    private static final CcbActivityManager INSTANCE = new CcbActivityManager();

    private Activity topActivity;

    public static CcbActivityManager getInstance() {
        return INSTANCE;
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    public void setTopActivity(Activity activity) {
        topActivity = activity;
    }
}
