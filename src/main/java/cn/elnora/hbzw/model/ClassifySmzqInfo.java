/*
 * Holds NAME, PSID and SORT_ORDER as plain strings with no checks.
 */
package cn.elnora.hbzw.model;

public class ClassifySmzqInfo {
    private String NAME;
    private String PSID;
    private String SORT_ORDER;

    public String getNAME() {
        return NAME;
    }

    public String getPSID() {
        return PSID;
    }

    /**
     * SORT_ORDER is text, so sorting by it directly puts "10" before "9".
     */
    public String getSORT_ORDER() {
        return SORT_ORDER;
    }

    public void setNAME(String str) {
        this.NAME = str;
    }

    public void setPSID(String str) {
        this.PSID = str;
    }

    public void setSORT_ORDER(String str) {
        this.SORT_ORDER = str;
    }
}
