/*
 * Mutable holder that pairs the tag identifying a download with the address to fetch it from.
 */
package cn.elnora.hbzw.model;

/**
 * 下载参数
 */
public class DownloadInfo {

    private String tag;//下载标识
    private String url;//下载地址

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
