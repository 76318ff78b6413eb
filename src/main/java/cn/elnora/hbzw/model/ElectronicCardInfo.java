/*
 * One class serves two roles. It is a display entry made of a title, a page name and a drawable
 * resource ID. It is also a card group record with an id, name, remark, type, icon, count and a
 * list of CardInfo. The three-argument constructor and getCardList fill the first role; the
 * no-argument constructor plus setters fill the second.
 */
package cn.elnora.hbzw.model;

import cn.elnora.hbzw.R;

import java.util.ArrayList;
import java.util.List;

public class ElectronicCardInfo {

    /**
     * 页面名称
     */
    private String pageName;
    /**
     * 标题
     */
    private String title;
    /**
     * 图片资源
     */
    private int drawable;

    /**
     * A null field is read back as "". This also covers a null passed to the three-argument
     * constructor, which assigns its arguments without this check.
     */
    public String getPageName() {
        return pageName == null ? "" : pageName;
    }

    /**
     * Converts null to "" on the way in, so after this call the field itself is never null.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName == null ? "" : pageName;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public ElectronicCardInfo(String title, String pageName, int drawable) {
        this.title = title;
        this.pageName = pageName;
        this.drawable = drawable;
    }

    /**
     * Ignores this instance's fields and builds a new list on each call. It always holds four
     * entries in fixed order: identity card, social security card, driving licence, then card
     * wallet. The last entry has an empty pageName.
     */
    public List<ElectronicCardInfo> getCardList() {
        List<ElectronicCardInfo> list = new ArrayList<>();
        list.add(new ElectronicCardInfo("我的身份证", "idCard", R.drawable.img_identity_card));
        list.add(new ElectronicCardInfo("我的社保卡", "socialCard", R.drawable.img_social_security_cards));
        list.add(new ElectronicCardInfo("我的驾驶证", "driverCard", R.drawable.img_driving_licence));
        list.add(new ElectronicCardInfo("电子卡包", "", R.drawable.img_more_card));
        return list;
    }


    /**
     * 编号
     */
    private int id;
    /**
     * 名称
     */
    private String name;
    /**
     * 备注
     */
    private String remark;
    /**
     * 类型
     */
    private String type;
    /**
     * 图标
     */
    private String icon;
    /**
     * 数量
     */
    private int counts;
    /**
     * 列表
     */
    private List<CardInfo> list;

    /**
     * counts is an int, so it reads 0 until it is set.
     */
    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<CardInfo> getList() {
        return list;
    }

    public void setList(List<CardInfo> list) {
        this.list = list;
    }

    public ElectronicCardInfo() {
    }
}
