/*
 * Read-only favourite state of an item, filled from a response.
 */
package cn.elnora.hbzw.model;

/**
 * 事项收藏状态
 */
public class QueryCollection {

    private String state;//"0" 未收藏

    public String getState() {
        return state;
    }
}
