/*
 * Immutable option of a bottom sheet: its label and a colour string, where an empty colour falls
 * back to the sheet's default colour.
 */
package cn.elnora.hbzw.model;

/**
 * 底部弹窗的一个选项
 */
public class SheetItem {

    private String name;//显示文字
    private String color;//文字颜色，如 "#333333"，空串用弹窗默认色

    public SheetItem(String name, String color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }
}
