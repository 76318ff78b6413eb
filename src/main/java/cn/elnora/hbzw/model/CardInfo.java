/*
 * Holds one card record under uppercase field names (CARDNAME, CARDTYPE, ID, ORGNAME, TYPEID,
 * USERID), with getters and setters that keep the same casing.
 */
package cn.elnora.hbzw.model;

public class CardInfo {
    private String CARDNAME;
    private String CARDTYPE;
    /**
     * ID, TYPEID and USERID are ints and read back as 0 when never set.
     */
    private int ID;
    private String ORGNAME;
    private int TYPEID;
    private int USERID;

    public String getCARDNAME() {
        return CARDNAME;
    }

    public String getCARDTYPE() {
        return CARDTYPE;
    }

    public int getID() {
        return ID;
    }

    public String getORGNAME() {
        return ORGNAME;
    }

    public int getTYPEID() {
        return TYPEID;
    }

    public int getUSERID() {
        return USERID;
    }

    public void setCARDNAME(String str) {
        this.CARDNAME = str;
    }

    public void setCARDTYPE(String str) {
        this.CARDTYPE = str;
    }

    public void setID(int i) {
        this.ID = i;
    }

    public void setORGNAME(String str) {
        this.ORGNAME = str;
    }

    public void setTYPEID(int i) {
        this.TYPEID = i;
    }

    public void setUSERID(int i) {
        this.USERID = i;
    }
}
