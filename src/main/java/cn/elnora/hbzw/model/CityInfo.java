/*
 * One node of a two-level city and district tree read from JSON, where a city's children list
 * holds its districts in this same class; the fields have getters only.
 */
package cn.elnora.hbzw.model;

import java.util.List;

/**
 * assets/city.json 中的一项：城市下挂区县，两级同一结构
 */
public class CityInfo {

    private String text;//名称
    private String value;//区划编码
    private List<CityInfo> children;//下级区县

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public List<CityInfo> getChildren() {
        return children;
    }
}
