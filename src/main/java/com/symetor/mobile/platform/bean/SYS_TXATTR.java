/*
 * Mutable bean for one transaction attribute row; DBUtil.iniSys_txattrs fills it column by column,
 * and OperationFlow reads its action lists.
 */
package com.symetor.mobile.platform.bean;

/**
 * 交易属性表 J_SYS_TXATTR 的一行：交易码决定渠道类型、编码、提交方式、地址后缀和前后处理行为
 */
public class SYS_TXATTR {

    /**
     * Key of the map that DBUtil builds, so a later row with the same TXCODE replaces an earlier
     * one.
     */
    private String txcode;
    /** 0 B2C，1 B2B，2 MBS，3 CCB */
    private String channelType;
    /**
     * Filled from the PACKAGE_TYPE column.
     */
    private String pakageType;
    private String characterEncoding;
    /** GET 或 POST */
    private String submitType;
    /** GET 时接在渠道地址后 */
    private String url;
    /** 行为前处理类名，逗号分隔 */
    private String actionBefore;
    /** 行为后处理类名，逗号分隔 */
    private String actionAfter;

    public String getTxcode() {
        return txcode;
    }

    public void setTxcode(String txcode) {
        this.txcode = txcode;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getPakageType() {
        return pakageType;
    }

    public void setPakageType(String pakageType) {
        this.pakageType = pakageType;
    }

    public String getCharacterEncoding() {
        return characterEncoding;
    }

    public void setCharacterEncoding(String characterEncoding) {
        this.characterEncoding = characterEncoding;
    }

    public String getSubmitType() {
        return submitType;
    }

    public void setSubmitType(String submitType) {
        this.submitType = submitType;
    }

    /**
     * Unlike J_SYS_PARAS values, DBUtil does not rewrite this value to point at the channel
     * server.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * OperationFlow splits this value on commas and resolves each name as a class in its own
     * package.
     */
    public String getActionBefore() {
        return actionBefore;
    }

    public void setActionBefore(String actionBefore) {
        this.actionBefore = actionBefore;
    }

    /**
     * Resolved by OperationFlow in the same way as actionBefore.
     */
    public String getActionAfter() {
        return actionAfter;
    }

    public void setActionAfter(String actionAfter) {
        this.actionAfter = actionAfter;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order; unset fields print as null.
        return "SYS_TXATTR [txcode=" + txcode + ", channelType=" + channelType + ", pakageType="
                + pakageType + ", characterEncoding=" + characterEncoding + ", submitType="
                + submitType + ", url=" + url + ", actionBefore=" + actionBefore
                + ", actionAfter=" + actionAfter + "]";
    }
}
