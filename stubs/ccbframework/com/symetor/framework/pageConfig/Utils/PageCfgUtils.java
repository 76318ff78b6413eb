/*
 * Stand-in for the bank's app framework (page configuration): the framework and its configuration
 * download are not in this build, so no page is configured.
 */
package com.symetor.framework.pageConfig.Utils;

import com.symetor.framework.pageConfig.Bean.CommonPageCfg;

public class PageCfgUtils {

    private static final PageCfgUtils INSTANCE = new PageCfgUtils();

    public static PageCfgUtils getInstance() {
        return INSTANCE;
    }

    /** null: not configured */
    public CommonPageCfg getCommonPageCfgById(String pageId) {
        return null;
    }
}
