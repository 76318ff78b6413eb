package cn.elnora.hbzw.model;

import cn.elnora.hbzw.base.BaseBean;

/**
 * CREATOR is built from this class's own literal, so a copy of this class must pass its own class.
 */
public class JHFaceBankBean extends BaseBean {
    public static final ClassCreator<JHFaceBankBean> CREATOR = new ClassCreator<>(JHFaceBankBean.class);

    /**
     * Fields keep their mixed capitalisation. The setters assign without "this." only because the
     * parameter differs in case. A parameter renamed to match would assign to itself.
     */
    private String CommAuthFields;
    private String mobileNo;
    private String UserIDCardNum;
    private String UserName;

    public String getCommAuthFields() {
        return CommAuthFields;
    }

    public void setCommAuthFields(String commAuthFields) {
        CommAuthFields = commAuthFields;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getUserIDCardNum() {
        return UserIDCardNum;
    }

    public void setUserIDCardNum(String userIDCardNum) {
        UserIDCardNum = userIDCardNum;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
