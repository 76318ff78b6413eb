/*
 * Process-wide singleton that keeps one SignContractSJPX03Model; each setModel call replaces the
 * previous model. getInstance is synchronized, so two threads calling it first still share one
 * instance.
 */
package com.symetor.framework.signcontract.securtity;

import com.symetor.framework.signcontract.model.SignContractSJPX03Model;

/**
 * 保存最近一次开通成功的核验结果
 */
public class CcbAccountSettingHelper {

    private static CcbAccountSettingHelper instance;

    private SignContractSJPX03Model model;

    private CcbAccountSettingHelper() {
    }

    public static synchronized CcbAccountSettingHelper getInstance() {
        if (instance == null) {
            instance = new CcbAccountSettingHelper();
        }
        return instance;
    }

    public void setModel(SignContractSJPX03Model model) {
        this.model = model;
    }
}
