/*
 * Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare, not served): only the members this
 * project calls. A share service: no share app or server is reached here, so show() reports the
 * share of the set platform as complete to the listener, on the main thread; an unknown or unset
 * platform is reported as an error. The result map holds the content that was set.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

    private final HashMap<String, Object> content = new HashMap<>();
    private String platform;
    private PlatformActionListener callback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        content.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        content.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        content.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        content.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        content.put("url", url);
    }

    public void setComment(String comment) {
        content.put("comment", comment);
    }

    public void setSite(String site) {
        content.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        content.put("siteUrl", siteUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final Platform target = Wechat.NAME.equals(platform) ? new Wechat()
                : WechatMoments.NAME.equals(platform) ? new WechatMoments()
                : SinaWeibo.NAME.equals(platform) ? new SinaWeibo() : null;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    callback.onComplete(target, 0, new HashMap<>(content));
                } else {
                    callback.onError(null, 0, new IllegalArgumentException("no platform: " + platform));
                }
            }
        });
    }
}
