/*
 * Address entry whose grade, text and value default to empty strings.
 */
package cn.elnora.hbzw.widget.addresspicker.model;

public class County extends BaseAddress {
    public String grade = "";
    public String text = "";
    public String value = "";
}
