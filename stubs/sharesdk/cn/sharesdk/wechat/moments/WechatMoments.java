/*
 * Stand-in for ShareSDK's WechatMoments platform (cn.sharesdk.wechat.moments, not served): its name.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";
}
