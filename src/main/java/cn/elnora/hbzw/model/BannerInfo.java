/*
 * Holds one banner's fields. Every String field is normalized so that callers read an empty string
 * instead of null: the setters convert null, and the getters also cover fields that were never
 * set.
 */
package cn.elnora.hbzw.model;

public class BannerInfo {
    private String areaId;
    private String bannerImg;
    private String createTime;
    /**
     * id and orderNum are doubles, so a value like 3 prints as 3.0 when turned into text and needs
     * a cast to be used as an int.
     */
    private double id;
    private String islogin;
    private String keyword;
    private double orderNum;
    private String position;
    private String title;

    public String getAreaId() {
        // The null check covers a field never assigned through setAreaId, since the setter already
        // replaces null.
        return areaId == null ? "" : areaId;
    }

    public String getBannerImg() {
        return bannerImg == null ? "" : bannerImg;
    }

    public String getCreateTime() {
        return createTime == null ? "" : createTime;
    }

    public double getId() {
        return id;
    }

    public String getIslogin() {
        return islogin == null ? "" : islogin;
    }

    public String getKeyword() {
        return keyword == null ? "" : keyword;
    }

    public double getOrderNum() {
        return orderNum;
    }

    public String getPosition() {
        return position == null ? "" : position;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setAreaId(String str) {
        // Null becomes an empty string here, and every other String setter in this class follows
        // the same rule.
        if (str == null) {
            str = "";
        }
        this.areaId = str;
    }

    public void setBannerImg(String str) {
        if (str == null) {
            str = "";
        }
        this.bannerImg = str;
    }

    public void setCreateTime(String str) {
        if (str == null) {
            str = "";
        }
        this.createTime = str;
    }

    public void setId(double d) {
        this.id = d;
    }

    public void setIslogin(String str) {
        if (str == null) {
            str = "";
        }
        this.islogin = str;
    }

    public void setKeyword(String str) {
        if (str == null) {
            str = "";
        }
        this.keyword = str;
    }

    public void setOrderNum(double d) {
        this.orderNum = d;
    }

    public void setPosition(String str) {
        if (str == null) {
            str = "";
        }
        this.position = str;
    }

    public void setTitle(String str) {
        if (str == null) {
            str = "";
        }
        this.title = str;
    }
}
