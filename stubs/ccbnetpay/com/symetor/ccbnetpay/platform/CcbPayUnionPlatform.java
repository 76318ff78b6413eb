/*
 * Stand-in for the bank's pay platform (com.symetor.ccbnetpay, billing: not in this build): the UnionPay
 * channel; its pay() answers unpaid (see Platform).
 */
package com.symetor.ccbnetpay.platform;

public class CcbPayUnionPlatform extends Platform {

    public static class Builder extends Platform.Builder {
        public Builder() {
            super(new CcbPayUnionPlatform());
        }
    }
}
