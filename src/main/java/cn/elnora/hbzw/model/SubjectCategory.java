/*
 * Carries four upper-case-named string values for one subject category. Each setter stores its
 * argument unchanged and each getter returns it, null included, so callers must handle absent
 * values themselves.
 */
package cn.elnora.hbzw.model;

public class SubjectCategory {

    /**
     * Field names match the accessor names letter for letter, including case and underscores.
     */
    private String CODE;
    private String NAME;
    private String PC_ICON;
    private String SERVICE_OBJECT;

    public String getCODE()
    {
        return CODE;
    }

    public String getNAME()
    {
        return NAME;
    }

    public String getPC_ICON()
    {
        return PC_ICON;
    }

    public String getSERVICE_OBJECT()
    {
        return SERVICE_OBJECT;
    }

    public void setCODE(String CODE)
    {
        this.CODE = CODE;
    }

    public void setNAME(String NAME)
    {
        this.NAME = NAME;
    }

    public void setPC_ICON(String PC_ICON)
    {
        this.PC_ICON = PC_ICON;
    }

    public void setSERVICE_OBJECT(String SERVICE_OBJECT)
    {
        this.SERVICE_OBJECT = SERVICE_OBJECT;
    }
}
