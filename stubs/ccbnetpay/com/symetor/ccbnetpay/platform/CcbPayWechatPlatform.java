/*
 * Stand-in for the bank's pay platform (com.symetor.ccbnetpay, billing: not in this build): the WeChat Pay
 * channel; its pay() answers unpaid (see Platform).
 */
package com.symetor.ccbnetpay.platform;

public class CcbPayWechatPlatform extends Platform {

    public static class Builder extends Platform.Builder {
        public Builder() {
            super(new CcbPayWechatPlatform());
        }
    }
}
