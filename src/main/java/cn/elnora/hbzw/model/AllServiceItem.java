/*
 * Groups a named service category, with its typeImg, inputAreaId and list of ServiceItemBean
 * entries, as one row of a multi-type list.
 */
package cn.elnora.hbzw.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Implementing MultiItemEntity lets the com.chad.library multi-type adapter choose each row's
 * layout from getItemType.
 */
public class AllServiceItem implements MultiItemEntity {
    private int id;
    private String inputAreaId;
    private int itemType;
    private List<ServiceItemBean> listService;
    private String name;
    private String typeImg;

    public int getId() {
        return id;
    }

    public String getInputAreaId() {
        return inputAreaId;
    }

    @Override
    public int getItemType() {
        // Returns whatever setItemType stored, so items that were never given a type all report 0.
        return itemType;
    }

    public List<ServiceItemBean> getListService() {
        // Stays null until setListService is called; no empty list is substituted.
        return listService;
    }

    public String getName() {
        return name;
    }

    public String getTypeImg() {
        return typeImg;
    }

    public void setId(int i) {
        this.id = i;
    }

    public void setInputAreaId(String str) {
        this.inputAreaId = str;
    }

    public void setItemType(int i) {
        this.itemType = i;
    }

    public void setListService(List<ServiceItemBean> list) {
        this.listService = list;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setTypeImg(String str) {
        this.typeImg = str;
    }
}
