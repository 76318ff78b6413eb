/*
 * Stand-in for the bank's app framework (global settings): the framework is not in this build. This build
 * is not the bank's UAT version.
 */
package com.symetor.framework.config;

public class CcbGlobal {

    public static boolean isCcbVersionTypeEqualsUAT() {
        return false;
    }
}
