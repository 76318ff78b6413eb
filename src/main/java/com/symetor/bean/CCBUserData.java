/*
 * Serializable, cloneable record of a user's band binding: phone and user ids, device name and
 * MAC, timestamp, a key cipher, SEID, binding state, nickname and card info, all held as Strings.
 * toString renders the object as JSON through Gson, so the JSON keys come from the field names,
 * not from the getters.
 */
package com.symetor.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class CCBUserData implements Serializable, Cloneable {

    /**
     * Fields are package-private and Gson reads them through reflection, so renaming a field
     * changes the JSON key it is written under.
     */
    String PHONE_ID;
    String USERID;
    String DEVICENAME;
    String MAC_ADDRESS;
    String TIMESTAMP;
    String KEY_CIPER;
    String SEID;
    String BINDING_STATE;
    String NICKNAME;
    String CARD_INFO;

    /**
     * Shallow copy; all fields are immutable Strings, so the copy is independent. It returns null
     * only if cloning is refused, which implementing Cloneable prevents.
     */
    @Override
    public Object clone() {
        CCBUserData cd = null;
        try {
            cd = (CCBUserData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cd;
    }

    public String getBINDING_STATE() {
        return BINDING_STATE;
    }

    public String getCARD_INFO() {
        return CARD_INFO;
    }

    public String getDEVICENAME() {
        return DEVICENAME;
    }

    public String getKEY_CIPER() {
        return KEY_CIPER;
    }

    public String getMAC_ADDRESS() {
        return MAC_ADDRESS;
    }

    /**
     * Returns a fixed label. setNICKNAME still stores its value, which appears in toString's JSON
     * but never through this getter.
     */
    public String getNICKNAME() {
        return "龙米手环";
    }

    public String getPHONE_ID() {
        return PHONE_ID;
    }

    public String getSEID() {
        return SEID;
    }

    public String getTIMESTAMP() {
        return TIMESTAMP;
    }

    public String getUSERID() {
        return USERID;
    }

    public void setBINDING_STATE(String bINDING_STATE) {
        BINDING_STATE = bINDING_STATE;
    }

    public void setCARD_INFO(String cARD_INFO) {
        CARD_INFO = cARD_INFO;
    }

    public void setDEVICENAME(String dEVICENAME) {
        DEVICENAME = dEVICENAME;
    }

    public void setKEY_CIPER(String kEY_CIPER) {
        KEY_CIPER = kEY_CIPER;
    }

    public void setMAC_ADDRESS(String mAC_ADDRESS) {
        MAC_ADDRESS = mAC_ADDRESS;
    }

    public void setNICKNAME(String nICKNAME) {
        NICKNAME = nICKNAME;
    }

    public void setPHONE_ID(String pHONE_ID) {
        PHONE_ID = pHONE_ID;
    }

    public void setSEID(String sEID) {
        SEID = sEID;
    }

    public void setTIMESTAMP(String tIMESTAMP) {
        TIMESTAMP = tIMESTAMP;
    }

    public void setUSERID(String uSERID) {
        USERID = uSERID;
    }

    /**
     * Builds a new Gson on each call; with Gson's default settings, null fields are left out of
     * the output.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
