/*
 * Stand-in for the bank's pay platform (com.symetor.ccbnetpay, billing: not in this build): the bank app
 * or H5 channel; its pay() answers unpaid (see Platform).
 */
package com.symetor.ccbnetpay.platform;

import android.app.Activity;

import com.symetor.ccbnetpay.message.CcbPayResultListener;

public class CcbPayPlatform extends Platform {

    private PayStyle payStyle;

    public static class Builder {
        private final CcbPayPlatform platform = new CcbPayPlatform();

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

        public Builder setPayStyle(PayStyle payStyle) {
            platform.payStyle = payStyle;
            return this;
        }

        public Platform build() {
            return platform;
        }
    }
}
