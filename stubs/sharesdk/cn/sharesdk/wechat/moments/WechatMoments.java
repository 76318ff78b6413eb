/*
 * Stand-in for ShareSDK's WeChat moments platform (cn.sharesdk.wechat.moments, not served): its name.
 */
package cn.sharesdk.wechat.moments;

public final class WechatMoments {

    public static final String NAME = "WechatMoments";

    private WechatMoments() {
    }
}
