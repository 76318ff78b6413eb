/*
 * Stand-in for the bank's app framework (activity with the framework's title bar): the framework is not in
 * this build. The title goes to the window title; the bar's buttons are not there.
 */
package com.symetor.framework.security.base;

import com.symetor.framework.app.CcbActivity;

public class SimpleTitleActivity extends CcbActivity {

    public void useDefaultTitle(String title, boolean showBack, boolean showClose, boolean showRight,
                                boolean showRightText, int rightIcon, int rightText) {
        setTitle(title);
    }
}
