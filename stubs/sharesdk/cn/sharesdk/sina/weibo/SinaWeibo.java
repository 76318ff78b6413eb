/*
 * Stand-in for ShareSDK's Weibo platform (cn.sharesdk.sina.weibo, not served): its name.
 */
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {

    public static final String NAME = "SinaWeibo";

    private SinaWeibo() {
    }
}
