/*
 * One entry of an area-selection response whose children are the sub-areas, each with a code, a
 * name and coordinates; the coordinates are strings, so callers must parse them before any numeric
 * use.
 */
package cn.elnora.hbzw.model;

import java.util.List;

/**
 * 区划选择接口返回的一项，children 为下级区划
 */
public class SelectPrentAreaInfo {

    private List<ChildrenBean> children;

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public static class ChildrenBean {

        private String code;//区划编码
        private String name;//区划名称
        private String longitude;//经度
        private String latitude;//纬度

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }
    }
}
