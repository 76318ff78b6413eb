/*
 * Stand-in for the bank's pay platform (com.symetor.ccbnetpay, billing: not in this build): no payment is
 * made; pay() always answers unpaid through the listener's onFailed.
 */
package com.symetor.ccbnetpay.platform;

import android.app.Activity;

import com.symetor.ccbnetpay.message.CcbPayResultListener;

public abstract class Platform {

    /** What pay() answers: the order stays unpaid. */
    public static final String UNPAID = "未支付";

    public enum PayStyle {
        APP_OR_H5_PAY
    }

    protected Activity activity;
    protected CcbPayResultListener listener;
    protected String params;

    public void pay() {
        listener.onFailed(UNPAID);
    }

    /** The Alipay, UnionPay and WeChat Pay channels' builder: it fills in the platform it is given. */
    public static class Builder {
        private final Platform platform;

        Builder(Platform platform) {
            this.platform = platform;
        }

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
