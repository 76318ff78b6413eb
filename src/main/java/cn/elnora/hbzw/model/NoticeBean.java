/*
 * Read-only entry of the scrolling notice list, filled from JSON, with a category code, a title
 * and the address of its detail page.
 */
package cn.elnora.hbzw.model;

/**
 * 特别关注滚动通知条目
 */
public class NoticeBean {

    private int type;//1 专题，2 政务，3 公告
    private String title;//标题
    private String url;//详情地址

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
