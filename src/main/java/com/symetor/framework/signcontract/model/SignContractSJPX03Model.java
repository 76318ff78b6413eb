/*
 * A mutable result holder. Of its seven fields, Enc_Rslt_Info, Crdt_No and Cst_Nm have setters
 * only here, so only four can be read back. When face detection fails, CcbUploadIDcardAct sets
 * only consult and content.
 */
package com.symetor.framework.signcontract.model;

/**
 * 身份核验结果：成功时带比对结果，失败时带错误码和错误信息
 */
public class SignContractSJPX03Model {

    private String Enc_Rslt_Info;
    private String Cmp_Rslt_Ind;
    private String Smlr_Dgr_Cmnt;
    private String Crdt_No;
    private String Cst_Nm;
    /**
     * consult holds the error code and content the message; both stay null on a model filled only
     * with comparison fields.
     */
    private String consult;
    private String content;

    public String getCmp_Rslt_Ind() {
        return Cmp_Rslt_Ind;
    }

    public String getConsult() {
        return consult;
    }

    public String getContent() {
        return content;
    }

    public String getSmlr_Dgr_Cmnt() {
        return Smlr_Dgr_Cmnt;
    }

    public void setCmp_Rslt_Ind(String cmp_Rslt_Ind) {
        Cmp_Rslt_Ind = cmp_Rslt_Ind;
    }

    public void setConsult(String consult) {
        this.consult = consult;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCrdt_No(String crdt_No) {
        Crdt_No = crdt_No;
    }

    public void setCst_Nm(String cst_Nm) {
        Cst_Nm = cst_Nm;
    }

    public void setEnc_Rslt_Info(String enc_Rslt_Info) {
        Enc_Rslt_Info = enc_Rslt_Info;
    }

    public void setSmlr_Dgr_Cmnt(String smlr_Dgr_Cmnt) {
        Smlr_Dgr_Cmnt = smlr_Dgr_Cmnt;
    }
}
