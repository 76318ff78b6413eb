/*
 * Carries a version check result. Every field, including FORCE_UPDATE, PASSED and VERSION_CODE, is
 * a String normalized to empty instead of null.
 */
package cn.elnora.hbzw.model;

public class CheckVersionInfo {
    private String FORCE_UPDATE;
    private String LOAD_URL;
    private String PASSED;
    private String StatusCode;
    /**
     * VERSION_CODE is text, so comparing versions needs a parse first; compared as strings, "10"
     * sorts before "9".
     */
    private String VERSION_CODE;
    private String VERSION_CONTENT;
    private String VERSION_TIME;

    public String getFORCE_UPDATE() {
        // The getters map a never-set null to an empty string, so callers can call equals on the
        // result without a null check.
        return FORCE_UPDATE == null ? "" : FORCE_UPDATE;
    }

    public String getLOAD_URL() {
        return LOAD_URL == null ? "" : LOAD_URL;
    }

    public String getPASSED() {
        return PASSED == null ? "" : PASSED;
    }

    public String getStatusCode() {
        return StatusCode == null ? "" : StatusCode;
    }

    public String getVERSION_CODE() {
        return VERSION_CODE == null ? "" : VERSION_CODE;
    }

    public String getVERSION_CONTENT() {
        return VERSION_CONTENT == null ? "" : VERSION_CONTENT;
    }

    public String getVERSION_TIME() {
        return VERSION_TIME == null ? "" : VERSION_TIME;
    }

    public void setFORCE_UPDATE(String str) {
        // The setters replace null with an empty string, the same rule used by every setter in
        // this class.
        if (str == null) {
            str = "";
        }
        this.FORCE_UPDATE = str;
    }

    public void setLOAD_URL(String str) {
        if (str == null) {
            str = "";
        }
        this.LOAD_URL = str;
    }

    public void setPASSED(String str) {
        if (str == null) {
            str = "";
        }
        this.PASSED = str;
    }

    public void setStatusCode(String str) {
        if (str == null) {
            str = "";
        }
        this.StatusCode = str;
    }

    public void setVERSION_CODE(String str) {
        if (str == null) {
            str = "";
        }
        this.VERSION_CODE = str;
    }

    public void setVERSION_CONTENT(String str) {
        if (str == null) {
            str = "";
        }
        this.VERSION_CONTENT = str;
    }

    public void setVERSION_TIME(String str) {
        if (str == null) {
            str = "";
        }
        this.VERSION_TIME = str;
    }
}
