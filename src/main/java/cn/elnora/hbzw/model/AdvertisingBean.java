/*
 * Holds one advertising entry as plain fields with getters and setters; buttonName and
 * picUrlSecond are the only fields normalized so that they never read back as null.
 */
package cn.elnora.hbzw.model;

public class AdvertisingBean {
    private String buttonName;
    private String createTime;
    private int id;
    private String linkUrl;
    private String picUrl;
    private String picUrlSecond;
    private String position;
    private int sortnum;
    private String title;

    public String getButtonName() {
        // The field can still be null if it was never set, so the getter also maps null to an
        // empty string.
        return buttonName == null ? "" : buttonName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getPicUrlSecond() {
        // Same rule as getButtonName: a field that was never set reads as an empty string.
        return picUrlSecond == null ? "" : picUrlSecond;
    }

    public String getPosition() {
        return position;
    }

    public int getSortnum() {
        return sortnum;
    }

    public String getTitle() {
        return title;
    }

    public void setButtonName(String str) {
        // Null is stored as an empty string, so getButtonName never hands a caller null.
        if (str == null) {
            str = "";
        }
        this.buttonName = str;
    }

    public void setCreateTime(String str) {
        this.createTime = str;
    }

    public void setId(int i) {
        this.id = i;
    }

    public void setLinkUrl(String str) {
        this.linkUrl = str;
    }

    public void setPicUrl(String str) {
        this.picUrl = str;
    }

    public void setPicUrlSecond(String str) {
        // Null is stored as an empty string, matching setButtonName.
        if (str == null) {
            str = "";
        }
        this.picUrlSecond = str;
    }

    public void setPosition(String str) {
        this.position = str;
    }

    public void setSortnum(int i) {
        this.sortnum = i;
    }

    public void setTitle(String str) {
        this.title = str;
    }
}
