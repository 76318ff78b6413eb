/*
 * Bundles a set of String options and an untyped item list; every String field is normalized to
 * empty instead of null.
 */
package cn.elnora.hbzw.model;

import java.util.List;

public class ChooseParams {
    private String firstLine;
    private String hasAll;
    /**
     * listData is a List of Object with no null handling, so it stays null until set and callers
     * must check each element's type themselves.
     */
    private List<Object> listData;
    private String secondLine;
    private String singleColumns;
    private String title;
    private String titleLocation;
    private String type;

    public String getFirstLine() {
        // A field that was never set still reads as an empty string through its getter, and the
        // same holds for every String getter here.
        return firstLine == null ? "" : firstLine;
    }

    public String getHasAll() {
        return hasAll == null ? "" : hasAll;
    }

    public List<Object> getListData() {
        return listData;
    }

    public String getSecondLine() {
        return secondLine == null ? "" : secondLine;
    }

    public String getSingleColumns() {
        return singleColumns == null ? "" : singleColumns;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getTitleLocation() {
        return titleLocation == null ? "" : titleLocation;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setFirstLine(String str) {
        // Null passed to any String setter in this class is stored as an empty string.
        if (str == null) {
            str = "";
        }
        this.firstLine = str;
    }

    public void setHasAll(String str) {
        if (str == null) {
            str = "";
        }
        this.hasAll = str;
    }

    /**
     * Stores the caller's list reference directly, so later changes to that list show through
     * getListData.
     */
    public void setListData(List<Object> list) {
        this.listData = list;
    }

    public void setSecondLine(String str) {
        if (str == null) {
            str = "";
        }
        this.secondLine = str;
    }

    public void setSingleColumns(String str) {
        if (str == null) {
            str = "";
        }
        this.singleColumns = str;
    }

    public void setTitle(String str) {
        if (str == null) {
            str = "";
        }
        this.title = str;
    }

    public void setTitleLocation(String str) {
        if (str == null) {
            str = "";
        }
        this.titleLocation = str;
    }

    public void setType(String str) {
        if (str == null) {
            str = "";
        }
        this.type = str;
    }
}
