/*
 * Stand-in for the bank's pay platform (com.symetor.ccbnetpay, billing: not in this build): the Alipay
 * channel; its pay() answers unpaid (see Platform).
 */
package com.symetor.ccbnetpay.platform;

import android.app.Activity;

import com.symetor.ccbnetpay.message.CcbPayResultListener;

public class CcbPayAliPlatform extends Platform {

    public static class Builder {
        private final CcbPayAliPlatform platform = new CcbPayAliPlatform();

        public Builder setActivity(Activity activity) {
            platform.activity = activity;
            return this;
        }

        public Builder setListener(CcbPayResultListener listener) {
            platform.listener = listener;
            return this;
        }

        public Builder setParams(String params) {
            platform.params = params;
            return this;
        }

        public Platform build() {
            return platform;
        }
    }
}
