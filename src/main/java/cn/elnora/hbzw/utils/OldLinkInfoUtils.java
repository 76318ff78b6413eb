package cn.elnora.hbzw.utils;

import android.content.Context;
import android.content.Intent;

import cn.elnora.hbzw.model.LinkInfo;

/**
 * 旧版链接跳转：LinkInfo 页面由 WebContainerActivityOld 打开（新版 LinkInfoNew 见 LinkInfoUtils）
 */
public class OldLinkInfoUtils {

    private OldLinkInfoUtils() {
    }

    public static void startLinkActivity(Context context, LinkInfo linkInfo) {
        // Opened by name: the old container depends on classes outside this utility's layer.
        Intent intent = new Intent();
        intent.setClassName(context, "cn.elnora.hbzw.activity.WebContainerActivityOld");
        // The container reads the whole LinkInfo from the extra "data".
        intent.putExtra("data", linkInfo);
        context.startActivity(intent);
    }
}
