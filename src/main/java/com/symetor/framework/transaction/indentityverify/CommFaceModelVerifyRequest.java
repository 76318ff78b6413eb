package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.transaction.RunUiThreadResultListener;

/**
 * 人脸比对核验请求
 */
public class CommFaceModelVerifyRequest {

    public String SYSTEM_TIME;
    public String Comm_Auth_Fields;
    public String Stm_Chnl_ID;
    public String Stm_Chnl_Txn_CD;
    public String Cst_Nm;
    public String CrdTp_Cd;
    public String Crdt_No;
    public String Br_ID;
    public String Rmrk_1_Rcrd_Cntnt;
    public String base64_Ecrp_Txn_Inf;

    private boolean showUi = true;

    /**
     * 发送前调整参数，子类重写
     */
    protected void overrideParams() {
    }

    public void setShowUi(boolean showUi) {
        this.showUi = showUi;
    }

    /**
     * This app has no channel to the bank's transaction service, so every request ends in the
     * listener's showErrDialog on the main thread; onResult is not called.
     */
    public void send(RunUiThreadResultListener<CommFaceModelVerifyResponse> listener) {
        overrideParams();
        listener.sendErr("交易失败", "无法连接交易服务");
    }
}
