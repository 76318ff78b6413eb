/*
 * Base for the address level classes; id starts at zero.
 */
package cn.elnora.hbzw.widget.addresspicker.model;

public class BaseAddress {
    public int id = 0;
}
