/*
 * Holds six String values (areaDistrict, uncheck, orgCode, smzqId, type and title), set all at
 * once by the constructor and editable through setters.
 */
package cn.elnora.hbzw.model;

public class ClassifyRecyclerInfo {
    private String areaDistrict;
    private String uncheck;
    private String orgCode;
    private String smzqId;
    private String type;
    private String title;

    /**
     * All six parameters are Strings, so passing them in the wrong order compiles without error.
     * The order is areaDistrict, uncheck, orgCode, smzqId, type, title.
     */
    public ClassifyRecyclerInfo(String areaDistrict, String uncheck, String orgCode, String smzqId, String type, String title) {
        this.areaDistrict = areaDistrict;
        this.uncheck = uncheck;
        this.orgCode = orgCode;
        this.smzqId = smzqId;
        this.type = type;
        this.title = title;
    }

    public String getAreaDistrict() {
        return areaDistrict;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getSmzqId() {
        return smzqId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUncheck() {
        return uncheck;
    }

    public void setAreaDistrict(String areaDistrict) {
        this.areaDistrict = areaDistrict;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setSmzqId(String smzqId) {
        this.smzqId = smzqId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUncheck(String uncheck) {
        this.uncheck = uncheck;
    }
}
