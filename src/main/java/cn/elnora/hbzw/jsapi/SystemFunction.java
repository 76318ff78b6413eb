/*
 * JS bridge object whose page-facing methods store the page's CompletionHandler, ask
 * PermissionUtils for the needed permissions and, once they are granted, start a
 * MediaControlCenter action. MediaControlCenter reports back through the OnMediaResultListener
 * methods here, and each of them completes the stored handler. Only the latest handler is kept, so
 * a newer call replaces an older one that has not yet been answered. The activity is captured
 * once, at construction, from AppManager.
 */
package cn.elnora.hbzw.jsapi;

import android.Manifest;
import android.app.Activity;
import android.webkit.JavascriptInterface;

import cn.elnora.hbzw.app.AppManager;
import cn.elnora.hbzw.listener.OnMediaResultListener;
import cn.elnora.hbzw.utils.MediaControlCenter;
import cn.elnora.hbzw.utils.PermissionUtils;
import cn.elnora.hbzw.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * 系统功能：拍照、相册、录像、选视频、选文件，结果（应用目录下的文件路径）交回H5。
 * 网页容器把 onActivityResult 和网页的文件选择交给 getMediaControlCenter()。
 */
public class SystemFunction implements OnMediaResultListener {

    /**
     * Taken from AppManager's current activity when the object is built and never updated
     * afterwards.
     */
    private Activity mActivity;
    private MediaControlCenter mediaControlCenter;
    /**
     * Overwritten by every bridge call and not cleared after complete, so any later result also
     * goes to the last stored handler.
     */
    private CompletionHandler<String> dsHandler;//js交互

    public SystemFunction() {
        mActivity = AppManager.getInstance().currentActivity();
        // Passes this object as the listener, so results come back through the on* methods below.
        mediaControlCenter = new MediaControlCenter(mActivity, this);
    }

    public MediaControlCenter getMediaControlCenter() {
        return mediaControlCenter;
    }

    /**
     * 权限都已授予时执行 action，否则提示
     */
    private void withPermission(final Runnable action, String... permissions) {
        // On denial only a toast is shown; the stored handler gets no reply.
        PermissionUtils.getInstance().requestPermission(mActivity, new PermissionUtils.OnRequestPermissionListener() {
            @Override
            public void onGranted() {
                action.run();
            }

            @Override
            public void onDenied() {
                ToastUtils.ToastShort("权限拒绝，无法使用");
            }
        }, permissions);
    }

    /**
     * 拍照
     *
     * @param param {"isCrop":是否裁剪,"isFront":是否前置摄像头}
     */
    @JavascriptInterface
    public void goToTakePhoto(Object param, CompletionHandler<String> handler) {
        // Stored before asking for permission, so a result that arrives later can find it.
        dsHandler = handler;
        withPermission(new Runnable() {
            @Override
            public void run() {
                try {
                    // Example: {"isCrop":true} crops with the back camera because isFront defaults
                    // to false. Text that is not valid JSON is caught below, nothing starts, and
                    // the page gets no reply.
                    JSONObject jsonObject = new JSONObject(param.toString());
                    mediaControlCenter.goToTakePhoto(jsonObject.optBoolean("isCrop", false),
                            jsonObject.optBoolean("isFront", false), "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 相册
     *
     * @param param 是否裁剪
     */
    @JavascriptInterface
    public void goToPhotoAlbum(Object param, CompletionHandler<String> handler) {
        dsHandler = handler;
        withPermission(new Runnable() {
            @Override
            public void run() {
                // Unlike goToTakePhoto, param is a bare value: only a Boolean true turns on
                // cropping, while the string "true", a number or null all give false.
                mediaControlCenter.goToPhotoAlbum(param instanceof Boolean && (Boolean) param, "");
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 录像
     */
    @JavascriptInterface
    public void goToTakeVideo(Object param, CompletionHandler<String> handler) {
        dsHandler = handler;
        withPermission(new Runnable() {
            @Override
            public void run() {
                // param is ignored; the handler and the permissions are all that matter here.
                mediaControlCenter.goToTakeVideo();
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 选视频
     */
    @JavascriptInterface
    public void selectVideo(Object param, CompletionHandler<String> handler) {
        dsHandler = handler;
        withPermission(new Runnable() {
            @Override
            public void run() {
                // Only the storage read permission is requested for picking a video.
                mediaControlCenter.selectVideo();
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * 选文件
     */
    @JavascriptInterface
    public void selectFile(Object param, CompletionHandler<String> handler) {
        dsHandler = handler;
        withPermission(new Runnable() {
            @Override
            public void run() {
                // Same single read permission as selectVideo.
                mediaControlCenter.selectFile();
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void answer(String data) {
        // A result that arrives before any bridge call has stored a handler is dropped.
        if (null != dsHandler) {
            dsHandler.complete(data);
        }
    }

    @Override
    public void onScan(String code) {
        // Answers with the scanned text even though none of the page-facing methods here start a
        // scan.
        answer(code);
    }

    @Override
    public void onTakePhoto(String path) {
        // Each media result answers with the file path string as the whole reply.
        answer(path);
    }

    @Override
    public void onSelectPhoto(String path) {
        answer(path);
    }

    @Override
    public void onTakeVideo(String path) {
        answer(path);
    }

    @Override
    public void onSelectVideo(String path) {
        answer(path);
    }

    @Override
    public void onSelectFile(String path) {
        answer(path);
    }

    @Override
    public void onCancel() {
        // Any cancel, whatever the media type, answers with this fixed JSON text, which the page
        // can tell apart from a path.
        answer("{\"code\":\"cancelPhoto\"}");
    }

    @Override
    public void onUpload(String type, String filePath) {
    }
}
