/*
 * Runs once per process start: it sets up the helper classes, statistics, the X5 web core and the
 * push and share SDKs, then loads a cached splash image. Its public static fields hold
 * process-wide state that other code reads and writes directly. They return to their defaults on
 * every start, and nothing here saves them.
 */
package cn.elnora.hbzw.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.elnora.hbzw.utils.UtilsManager;

import com.baidu.location.LocationClient;
import com.baidu.mobstat.StatService;
import com.hjq.toast.ToastUtil;
import com.mob.MobSDK;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：初始化工具类与第三方库，保存全局状态
 */
public class CtyApplication extends Application {

    private static CtyApplication instance;

    /**
     * 调试助手：为true时启动页进入 H5DemoActivity。启动时取系统属性 hbzw.debugHelper
     */
    public static boolean isDebugHelper = false;
    /**
     * 启动页广告图：上次下载到本地的图片，没有时为null
     */
    public static Bitmap adImageBitmap;
    /**
     * 定位信息json，state 为0表示定位成功，1表示失败
     */
    public static String locationInfo;
    /**
     * Stays 0 until some code assigns it.
     */
    public static int statusBarHeight;
    /**
     * 刘海屏顶部安全高度，没有刘海时等于状态栏高度
     */
    public static int displayNotchHeight;

    /**
     * 电子社保卡：渠道参数（占位值）与签发后的用户信息
     */
    public static String accessKey = "hbzw-access-key";
    public static String channelNo = "hbzw";
    public static String signNO = "";
    public static String aab301 = "";
    public static String aac002 = "";
    public static String aac003 = "";
    public static String token = "";

    public static CtyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getInstance() works for everything started below.
        instance = this;
        // Boolean.getBoolean is true only when the system property exists and equals "true",
        // ignoring case; a missing property gives false.
        isDebugHelper = Boolean.getBoolean("hbzw.debugHelper");
        UtilsManager.init(this);
        ToastUtil.init(this);

        // 百度统计
        StatService.setAuthorizedState(this, true);
        StatService.start(this);
        // X5 内核：在后台线程初始化，主线程不等内核配置的读写
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both callbacks are empty, so startup neither waits for the core nor reacts when
                // it is ready.
                QbSdk.initX5Environment(CtyApplication.this, new QbSdk.PreInitCallback() {
                    @Override
                    public void onCoreInitFinished() {
                    }

                    @Override
                    public void onViewInitFinished(boolean isX5Core) {
                    }
                });
            }
        }, "x5-init").start();
        // 定位、推送、分享
        LocationClient.setAgreePrivacy(true);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        MobSDK.init(this);

        loadAdImage();
    }

    /**
     * The splash downloads its ad image to adImage/adImage.png in the app's external files
     * directory (DownLoadUtils' folder and file name); a missing file leaves adImageBitmap null.
     */
    private void loadAdImage() {
        File adImageFile = new File(getExternalFilesDir("adImage"), "adImage.png");
        // With no file the field keeps its current value, null on a fresh start;
        // BitmapFactory.decodeFile also returns null for a file it can't decode.
        if (adImageFile.exists()) {
            adImageBitmap = BitmapFactory.decodeFile(adImageFile.getAbsolutePath());
        }
    }
}
