/*
 * Runs the processing-restriction checks on values already in the shared tag map: application
 * version, usage control, effective date and expiry date. performHandleRestriction calls them in
 * that order and sets the matching TVR bit through UpdateOperateResult for each failure. It
 * returns a result code string. The version and date checks also write detail text through
 * ErrorCodeProjection, so its init must have run first.
 */
package com.symetor.pboc;

import logging.Logger;

import java.util.HashMap;
import java.util.Map;

public class HandleRestriction {
    protected Map<String, TagLengthValue> Tag_Set;
    protected PBOC pboc;

    public HandleRestriction(final PBOC asdk, final Map<String, TagLengthValue> TagSet) {
        this.Tag_Set = new HashMap();
        this.pboc = null;
        this.pboc = asdk;
        this.Tag_Set = TagSet;
    }

    /**
     * A missing AUC passes, while a present AUC needs getDesignateCharactor(AUC, 1, 1) to be 1.
     * When the 5F28 currency is also present, the value under 9C chooses which positions must be
     * 1, and equal 5F28 and 9F1A choose the domestic ones over the international ones. For
     * example, 9C "00" with equal currencies needs positions (1,6) and (1,5), and other 9C values
     * pass.
     */
    private boolean checkAUC() {
        final String AUC = CommonHandle.getTagValue("9F07", this.Tag_Set);
        final String TerminalType = CommonHandle.getTagValue("9C", this.Tag_Set);
        final String trsCurrencyCode = CommonHandle.getTagValue("5F28", this.Tag_Set);
        final String appCurrencyCode = CommonHandle.getTagValue("9F1A", this.Tag_Set);
        if (!AUC.equals("") && CommonHandle.getDesignateCharactor(AUC, 1, 1) != 1) {
            Logger.log("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败, 非ATM标志位不为1！] ");
            return false;
        }
        if (!trsCurrencyCode.equals("") && !AUC.equals("")) {
            if (TerminalType.equals("01")) {
                if (trsCurrencyCode.equals(appCurrencyCode)) {
                    if (CommonHandle.getDesignateCharactor(AUC, 1, 8) != 1) {
                        Logger.log("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败！,国内现金交易标识位不为1] ");
                        return false;
                    }
                } else if (CommonHandle.getDesignateCharactor(AUC, 1, 7) != 1) {
                    Logger.log("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败！,国际现金交易标识位不为1] ");
                    return false;
                }
            } else if (TerminalType.equals("00")) {
                if (trsCurrencyCode.equals(appCurrencyCode)) {
                    if (CommonHandle.getDesignateCharactor(AUC, 1, 6) != 1 || CommonHandle.getDesignateCharactor(AUC, 1, 5) != 1) {
                        Logger.log("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败！,国内消费交易标识位不为1] ");
                        return false;
                    }
                } else if (CommonHandle.getDesignateCharactor(AUC, 1, 4) != 1 || CommonHandle.getDesignateCharactor(AUC, 1, 3) != 1) {
                    Logger.log("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败！,国际消费交易标识位不为1] ");
                    return false;
                }
            } else if (TerminalType.equals("20")) {
                if (trsCurrencyCode.equals(appCurrencyCode)) {
                    if (CommonHandle.getDesignateCharactor(AUC, 2, 8) != 1) {
                        Logger.log("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败！,国内返现交易标识位不为1] ");
                        return false;
                    }
                } else if (CommonHandle.getDesignateCharactor(AUC, 2, 7) != 1) {
                    Logger.log("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败！,国际返现交易标识位不为1] ");
                    return false;
                }
            }
        }
        return true;
    }

    private boolean checkAppEffectiveDate() {
        final String mAppEffectiveDate = CommonHandle.getTagValue("5F25", this.Tag_Set);
        // An absent 5F25 passes; a compareDateWithCurrent result of 2 fails and stores the date in
        // the 4002 message.
        if (!mAppEffectiveDate.equals("") && CommonHandle.compareDateWithCurrent(mAppEffectiveDate) == 2) {
            ErrorCodeProjection.getecp().setValue("4002", "处理限制过程=[HandleRestriction, 应用生效日期检查失败！]  检查参数<生效日期>=<" + mAppEffectiveDate + ">");
            Logger.log("处理限制过程=[HandleRestriction,  检查应用生效日期， 应用未生效！] ");
            return false;
        }
        return true;
    }

    private boolean checkAppExpireDate() {
        final String mAppExpireDate = CommonHandle.getTagValue("5F24", this.Tag_Set);
        // An absent 5F24 passes; a result of 1 fails and stores the date in the 4003 message.
        if (!mAppExpireDate.equals("") && CommonHandle.compareDateWithCurrent(mAppExpireDate) == 1) {
            Logger.log("处理限制过程=[handlefiniteCheck,   检查应用失效日期，卡片已失效！] ");
            ErrorCodeProjection.getecp().setValue("4003", "处理限制过程=[HandleRestriction, 应用失效日期检查失败！]  检查参数<失效日期>=<" + mAppExpireDate + ">");
            return false;
        }
        return true;
    }

    private int checkAppVersion() {
        final String mTerminalVersion = CommonHandle.getTagValue("9F09", this.Tag_Set);
        final String mAppVersion = CommonHandle.getTagValue("9F08", this.Tag_Set);
        int result;
        // Fails when either version is missing or the strings differ, e.g. 9F09 "0030" against
        // 9F08 "0020".
        if (mTerminalVersion.equals("") || mAppVersion.equals("") || !mAppVersion.equals(mTerminalVersion)) {
            result = -1;
        } else {
            Logger.log("处理限制过程=[HandleRestriction,   应用版本号检查成功，终端与卡片应用版本一致！] ");
            result = 0;
        }
        // Written on every call, pass or fail, so 4001 always holds the last compared pair.
        ErrorCodeProjection.getecp().setValue("4001", "处理限制过程=[HandleRestriction, 应用版本号检查失败！]  检查参数<终端版本号，卡片版本号>=<" + mTerminalVersion + "," + mAppVersion + ">");
        return result;
    }

    /**
     * The result starts at "40" and each failing check replaces it. Version and effective-date
     * failures return at once, while AUC and expiry failures let later checks run. So a lone AUC
     * failure gives "4002", AUC and expiry failures together give "4004", and passing every check
     * leaves "40".
     */
    public String performHandleRestriction() {
        String strRet = "40";
        if (this.checkAppVersion() != 0) {
            UpdateOperateResult.updateTVR(Tag_Set, 2, 8);
            strRet = "4001";
            return strRet;
        }
        if (!this.checkAUC()) {
            UpdateOperateResult.updateTVR(Tag_Set, 2, 5);
            strRet = "4002";
        }
        if (!this.checkAppEffectiveDate()) {
            UpdateOperateResult.updateTVR(Tag_Set, 2, 6);
            strRet = "4003";
            return strRet;
        }
        if (!this.checkAppExpireDate()) {
            UpdateOperateResult.updateTVR(Tag_Set, 2, 7);
            strRet = "4004";
        }
        return strRet;
    }
}
