/*
 * Stand-in for the bank's app framework (parameters pushed by the bank's server): the framework is not in
 * this build, so no parameter is known.
 */
package com.symetor.common.param;

public class CommonParam {

    /** null: no such parameter */
    public static String getParamValue(String key) {
        return null;
    }
}
