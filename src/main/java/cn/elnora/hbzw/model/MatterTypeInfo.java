/*
 * Plain holder for one matter category: a code, a child name and a sort number, with getters and
 * setters that store and return the values unchanged.
 */
package cn.elnora.hbzw.model;

/**
 * 事项类别
 */
public class MatterTypeInfo{
    /**
     * 分类编码
     */
    private String CODE;
    /**
     * 子级名称
     */
    private String NAME;
    /**
     * 排序字段
     */
    private int ORDERNO;

    public String getCODE() {
        return CODE;
    }

    public String getNAME() {
        return NAME;
    }

    /**
     * Reads 0 when never set.
     */
    public int getORDERNO() {
        return ORDERNO;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public void setORDERNO(int ORDERNO) {
        this.ORDERNO = ORDERNO;
    }
}
