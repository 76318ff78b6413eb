/*
 * Stand-in for the bank's app framework (function configuration): the framework and its configuration
 * download are not in this build, so no function is configured.
 */
package com.symetor.framework.pageConfig.controller;

import com.symetor.framework.pageConfig.Bean.FunConfigEntity;

public class FunConfigController {

    private static final FunConfigController INSTANCE = new FunConfigController();

    public static FunConfigController getInstance() {
        return INSTANCE;
    }

    /** null: not configured */
    public FunConfigEntity getFunQueryEntityByFuncId(String funcId) {
        return null;
    }
}
