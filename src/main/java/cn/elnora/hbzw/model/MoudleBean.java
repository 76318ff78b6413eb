/*
 * Plain holder of twelve string fields, among them aac003, aab301, aac002, the sign date, level
 * and number, busiSeq, result, actionType, qrcodePay and token. Each has a getter and setter that
 * store and return the value unchanged. Nothing is checked or converted, so null, empty or
 * malformed text passes straight through, and the fields share no state or call order.
 */
package cn.elnora.hbzw.model;

public class MoudleBean {

    private String aac003;
    private String aab301;
    /**
     * validDate and signDate are plain text with no format check; any ordering between them has to
     * be done by the caller after parsing.
     */
    private String validDate;
    private String qrcodePay;
    private String aac002;
    private String result;
    private String busiSeq;
    private String signDate;
    private String signLevel;
    private String signNo;
    private String actionType;
    /**
     * Stored as given and returned as is; nothing in this class clears it.
     */
    private String token;

    public String getAac003() {
        return aac003;
    }

    public void setAac003(String aac003) {
        this.aac003 = aac003;
    }

    public String getAab301() {
        return aab301;
    }

    public void setAab301(String aab301) {
        this.aab301 = aab301;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getQrcodePay() {
        return qrcodePay;
    }

    public void setQrcodePay(String qrcodePay) {
        this.qrcodePay = qrcodePay;
    }

    public String getAac002() {
        return aac002;
    }

    public void setAac002(String aac002) {
        this.aac002 = aac002;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getBusiSeq() {
        return busiSeq;
    }

    public void setBusiSeq(String busiSeq) {
        this.busiSeq = busiSeq;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getSignLevel() {
        return signLevel;
    }

    public void setSignLevel(String signLevel) {
        this.signLevel = signLevel;
    }

    public String getSignNo() {
        return signNo;
    }

    public void setSignNo(String signNo) {
        this.signNo = signNo;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
