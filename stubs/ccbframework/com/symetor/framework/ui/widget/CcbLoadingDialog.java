/*
 * Stand-in for the bank's app framework (loading layer): the framework is not in this build. There is no
 * loading dialog to dismiss.
 */
package com.symetor.framework.ui.widget;

public class CcbLoadingDialog {

    private static final CcbLoadingDialog INSTANCE = new CcbLoadingDialog();

    public static CcbLoadingDialog getInstance() {
        return INSTANCE;
    }

    public void dismissLoadingDialog() {
    }
}
