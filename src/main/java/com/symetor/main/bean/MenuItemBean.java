/*
 * Plain holder for one menu entry; MenuAapter shows icon as a drawable resource id and name as
 * text.
 */
package com.symetor.main.bean;

/**
 * 菜单项：图标、名称和点击回调
 */
public class MenuItemBean {

    public int icon;
    public String name;
    public CallBack callBack;

    public MenuItemBean(int icon, String name, CallBack callBack) {
        this.icon = icon;
        this.name = name;
        this.callBack = callBack;
    }

    public interface CallBack {
        void onClick();
    }
}
