/*
 * Pairs an areaDistrict string with an uncheck string; both are set by the constructor and can be
 * changed through setters.
 */
package cn.elnora.hbzw.model;

public class AreaDistrictInfo {
    private String areaDistrict;
    private String uncheck;

    /**
     * There is no no-argument constructor, so every instance needs both values at creation.
     */
    public AreaDistrictInfo(String areaDistrict, String uncheck) {
        this.areaDistrict = areaDistrict;
        this.uncheck = uncheck;
    }

    public String getAreaDistrict() {
        return areaDistrict;
    }

    public String getUncheck() {
        return uncheck;
    }

    public void setAreaDistrict(String areaDistrict) {
        this.areaDistrict = areaDistrict;
    }

    public void setUncheck(String uncheck) {
        this.uncheck = uncheck;
    }
}
