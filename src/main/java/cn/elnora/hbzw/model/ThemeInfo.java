/*
 * Holds a theme's NAME, REGION_CODE and TITLE_CODE strings; setters store arguments as given and
 * getters return them without any null replacement, so an unset field reads as null.
 */
package cn.elnora.hbzw.model;

public class ThemeInfo {

    private String NAME;
    private String REGION_CODE;
    private String TITLE_CODE;

    public String getNAME()
    {
        return NAME;
    }

    public String getREGION_CODE()
    {
        return REGION_CODE;
    }

    public String getTITLE_CODE()
    {
        return TITLE_CODE;
    }

    public void setNAME(String NAME)
    {
        this.NAME = NAME;
    }

    public void setREGION_CODE(String REGION_CODE)
    {
        this.REGION_CODE = REGION_CODE;
    }

    public void setTITLE_CODE(String TITLE_CODE)
    {
        this.TITLE_CODE = TITLE_CODE;
    }
}
