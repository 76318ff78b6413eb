/*
 * Plain holder of three strings (a type code, a type letter and a type name), set and read with no
 * checks; an unset field reads as null.
 */
package cn.elnora.hbzw.model;

public class MattersType{

    private String TYPECODE;
    private String TYPELETTER;
    private String TYPENAME;

    public String getTYPECODE() {
        return TYPECODE;
    }

    public String getTYPELETTER() {
        return TYPELETTER;
    }

    public String getTYPENAME() {
        return TYPENAME;
    }

    public void setTYPECODE(String TYPECODE) {
        this.TYPECODE = TYPECODE;
    }

    public void setTYPELETTER(String TYPELETTER) {
        this.TYPELETTER = TYPELETTER;
    }

    public void setTYPENAME(String TYPENAME) {
        this.TYPENAME = TYPENAME;
    }
}
