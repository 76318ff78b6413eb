/*
 * Holds one node of a nested area tree: a text label, a value, a grade, the parent's code and an
 * optional list of child nodes of the same type. The string getters and setters turn null into an
 * empty string, so callers never get null from them.
 */
package cn.elnora.hbzw.widget.addresspicker.model;

import java.util.List;

public class AreaInfo {
    private List<AreaInfo> children;
    private String grade;
    private String parentCode;
    private String text;
    private String value;

    /**
     * Returned as stored, unlike the string getters, so this can be null.
     */
    public List<AreaInfo> getChildren() {
        return children;
    }

    public String getGrade() {
        return grade == null ? "" : grade;
    }

    public String getParentCode() {
        return parentCode == null ? "" : parentCode;
    }

    public String getText() {
        return text == null ? "" : text;
    }

    public String getValue() {
        return value == null ? "" : value;
    }

    public void setChildren(List<AreaInfo> children) {
        this.children = children;
    }

    public void setGrade(String grade) {
        this.grade = grade == null ? "" : grade;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode == null ? "" : parentCode;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }
}
