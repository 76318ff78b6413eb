/*
 * Performs issuer authentication by sending an EXTERNAL AUTHENTICATE command built from tag 91 in
 * the shared map, and records the outcome in the TSI and TVR. It returns ResultCode.SUCCESS or
 * ResultCode.FAIL and stores a message under 8001 on failure.
 */
package com.symetor.pboc;

import logging.Logger;

import util.ResultCode;

import java.util.HashMap;
import java.util.Map;

public class IssueCardBankVerify {
    private PBOC pboc;
    protected Map<String, TagLengthValue> Tag_Set;

    public IssueCardBankVerify(final PBOC asdk, final Map<String, TagLengthValue> TagSet) {
        this.pboc = null;
        this.Tag_Set = new HashMap();
        this.pboc = asdk;
        this.Tag_Set = TagSet;
    }

    /**
     * The command is 00 82 00 00 followed by the tag-91 length and value. Only a reply ending in
     * "9000" counts as success, and any exception, including one from a null reply, gives false.
     */
    private boolean externalAuthenticate() {
        final StringBuffer sbCommand = new StringBuffer();
        boolean result = false;
        sbCommand.append("0082");
        sbCommand.append("0000");
        sbCommand.append(CommonHandle.getTagLength("91", this.Tag_Set));
        sbCommand.append(CommonHandle.getTagValue("91", this.Tag_Set));
        Logger.log("发卡行认证 ，   externalAuthenticate请求=[" + sbCommand.toString() + "]");
        try {
            final String return_adpu = this.pboc.RunScript(sbCommand.toString());
            result = return_adpu.endsWith("9000");
            Logger.log("发卡行认证 ，   externalAuthenticate响应=[" + result + "]");
        } catch (Exception e) {
            Logger.log(e.toString());
        }
        return result;
    }

    public int performIssueCardBankVerify() {
        // The TSI bit is set before the command is sent, whatever its result.
        UpdateOperateResult.updateTSI(Tag_Set, 1, 5);
        if (!this.externalAuthenticate()) {
            UpdateOperateResult.updateTVR(Tag_Set, 5, 7);
            ErrorCodeProjection.getecp().setValue("8001", "发卡行认证失败");
            return ResultCode.FAIL;
        }
        return ResultCode.SUCCESS;
    }
}
