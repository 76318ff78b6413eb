/*
 * Exposes native functions to H5 pages through @JavascriptInterface methods that DSBridge calls
 * with an argument and, for asynchronous calls, a CompletionHandler. Each call reads its argument
 * as a plain string, a number or JSON, then returns a value, completes the handler, or starts an
 * activity, permission prompt, download or media flow. Asynchronous calls store their handler in
 * the one shared dsHandler field, and MediaControlCenter reports media results back through the
 * OnMediaResultListener callbacks, which complete whichever handler was stored last. onUpload
 * reads the uploadInfo that only uploadImage stores, so an upload relies on that call having run
 * first.
 */
package cn.elnora.hbzw.jsapi;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.listener.OnDownloadListener;
import cn.elnora.hbzw.listener.OnMediaResultListener;
import cn.elnora.hbzw.listener.OnUploadListener;
import cn.elnora.hbzw.activity.FindPasswordActivity1;
import cn.elnora.hbzw.activity.LoginActivity;
import cn.elnora.hbzw.activity.LoginEntranceActivity;
import cn.elnora.hbzw.activity.WebContainerActivityOld;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.app.ActivityStackManager;
import cn.elnora.hbzw.app.UserManager;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.fragment.FingerprintDialogFragment;
import cn.elnora.hbzw.model.DownloadInfo;
import cn.elnora.hbzw.model.LinkInfo;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.model.NavigationInfo;
import cn.elnora.hbzw.model.ShareInfo;
import cn.elnora.hbzw.model.UploadInfo;
import cn.elnora.hbzw.model.UserInfo;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.DownLoadUtils;
import cn.elnora.hbzw.utils.EventBusUtil;
import cn.elnora.hbzw.utils.FileUtils;
import cn.elnora.hbzw.utils.FingerUtils;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.LogUtils;
import cn.elnora.hbzw.utils.LoginUtils;
import cn.elnora.hbzw.utils.MapUtils;
import cn.elnora.hbzw.utils.MediaControlCenter;
import cn.elnora.hbzw.utils.PayUtils;
import cn.elnora.hbzw.utils.PermissionUtils;
import cn.elnora.hbzw.utils.PhoneUtils;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.utils.ShareUtils;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.utils.UploadUtils;
import cn.elnora.hbzw.utils.ViewUtils;
import cn.elnora.hbzw.widget.CheckVersionDialog;

import com.github.shenyuanqing.zxingsimplify.zxing.Activity.CaptureActivity;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * js接口管理
 */

public class JsApiManager implements OnMediaResultListener {

    /**
     * Read once in the constructor and never reassigned; every intent, dialog and permission
     * request uses this activity even if another one later comes to the front.
     */
    private Activity mActivity;
    /**
     * Created with this manager as its listener, so its media results come back through the on*
     * callbacks below.
     */
    private MediaControlCenter mediaControlCenter;
    //回调给H5的DS处理器
    private CompletionHandler<String> dsHandler;
    private onBackBtnClickListener onBackBtnClickListener;
    private onPageLoadListener onPageLoadListener;
    /**
     * Key of the last write that saveData accepted, used to drop an immediate repeat of the same
     * key.
     */
    private String preKey;
    /**
     * Starts at 0, so the first saveData call always falls outside the 500 ms window.
     */
    private long preClickTime = 0;
    /**
     * Kept in a field so the permission callback can read the tag and URL once access is granted.
     */
    private DownloadInfo downloadInfo;
    /**
     * Set only by uploadImage; onUpload reads its URL and user fields.
     */
    private UploadInfo uploadInfo;

    /**
     * Lets the hosting screen decide what the page's back button does; clickBack forwards to it.
     */
    public interface onBackBtnClickListener {
        void onClickBackBtn();
    }

    /**
     * Notified when the page calls showMainPage to say it has finished loading.
     */
    public interface onPageLoadListener {
        void onPageLoadFinish();
    }

    /**
     * Build this while the target activity is on top of the stack, because the activity is read
     * only here and also handed to MediaControlCenter.
     */
    public JsApiManager() {
        //从单例中取出当前Activity
        mActivity = ActivityStackManager.getInstance().getCurrentActivity();
        mediaControlCenter = new MediaControlCenter(mActivity, this);
    }

    public MediaControlCenter getMediaControlCenter() {
        return mediaControlCenter;
    }

    /**
     * Returns the handler of the most recent asynchronous call, which may already have been
     * completed.
     */
    public CompletionHandler<String> getDsHandler() {
        return dsHandler;
    }

    public void setOnBackBtnClickListener(onBackBtnClickListener onBackBtnClickListener) {
        this.onBackBtnClickListener = onBackBtnClickListener;
    }

    public void setOnPageLoadListener(onPageLoadListener onPageLoadListener) {
        this.onPageLoadListener = onPageLoadListener;
    }

    /**
     * Does nothing if no listener has been set.
     */
    @JavascriptInterface
    public void clickBack(Object obj) {
        if (null != onBackBtnClickListener) {
            onBackBtnClickListener.onClickBackBtn();
        }
    }

    /**
     * 展示H5页面已加载完毕
     */
    @JavascriptInterface
    public void showMainPage(Object msg) {
        if (null != onPageLoadListener) {
            onPageLoadListener.onPageLoadFinish();
        }
    }

    /**
     * 同步保存数据，500毫秒内重复保存同一个key会被忽略
     */
    @JavascriptInterface
    public void saveData(Object data) {
        // The time is taken before parsing, so the window measures when calls arrive.
        long clickTime = System.currentTimeMillis();
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            String key = jsonObject.optString("key");
            Object value = jsonObject.opt("value");
            // Example: key "token" saved at t=1000 and again at t=1300 gives 300 < 500 with the
            // same key, so the second value is dropped; a different key at 1300 is still saved.
            if ((clickTime - preClickTime) < 500L) {
                if (key.equals(preKey)) {
                    return;
                }
            }
            SPUtils.put(key, value);
            // Updated only after a write is accepted, so a dropped repeat does not extend the
            // window; a third call at t=1600 is 600 ms after 1000 and is saved.
            preKey = key;
            preClickTime = clickTime;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存登录成功后返回的用户信息
     */
    @JavascriptInterface
    public void saveUserInfo(Object data) {
        // The page's JSON is mapped to UserInfo and passed to UserManager; getUserInfo later
        // serializes what UserManager returns.
        UserInfo userInfo = GsonUtils.jsonToBean(data.toString(), UserInfo.class);
        UserManager.getInstance().saveUserInfo(userInfo);
    }

    /**
     * 获取用户信息
     *
     * @param data 未使用
     */
    @JavascriptInterface
    public void getUserInfo(Object data, CompletionHandler<String> handler) {
        dsHandler = handler;
        String result = GsonUtils.toJson(UserManager.getInstance().getUserInfo());
        dsHandler.complete(result);
    }

    /**
     * 登出
     */
    @JavascriptInterface
    public void logout(Object data) {
        // The argument must be a numeric string; anything else throws NumberFormatException before
        // the user data is cleared.
        int state = Integer.parseInt(data.toString());
        UserManager.getInstance().clearUserInfo();
        // Both 1 and 2 post event 2, and only 2 also opens the login screen; any other number
        // clears the user and finishes the activity without an event.
        if (state == 1) {
            //1表示登出
            EventBusUtil.sendEvent(new MessageEvent<Boolean>(2));
        } else if (state == 2) {
            //2表示切换账号
            EventBusUtil.sendEvent(new MessageEvent<Boolean>(2));
            mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
        }
        // Runs for every parsed state, so the current screen closes after each logout.
        mActivity.finish();
    }

    /**
     * token失效，通过此方法重新登录
     */
    @JavascriptInterface
    public void loginInvalid(Object data) {
        // Unlike logout, the current activity is not finished and stays beneath the login entry
        // screen.
        UserManager.getInstance().clearUserInfo();
        EventBusUtil.sendEvent(new MessageEvent<Boolean>(2));
        mActivity.startActivity(new Intent(mActivity, LoginEntranceActivity.class));
    }

    /**
     * 链接跳转携带参数
     */
    @JavascriptInterface
    public void startLink(Object data, CompletionHandler<String> handler) {
        // The handler is stored before the fast-click check, so an ignored tap still replaces the
        // pending handler.
        dsHandler = handler;
        if (CommonUtils.isNotFastClick()) {
            LinkInfo linkInfo = GsonUtils.jsonToBean(data.toString(), LinkInfo.class);
            Intent intent = new Intent(mActivity, WebContainerActivityOld.class);
            intent.putExtra("data", linkInfo);
            // Started for a result with request code 3000, while startLinkSyn opens the same
            // screen without expecting one.
            mActivity.startActivityForResult(intent,3000);
            mActivity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
    }

    /**
     * 同步方法
     * 链接跳转携带参数
     */
    @JavascriptInterface
    public void startLinkSyn(Object data) {
        // No fast-click guard here, so repeated calls each open a new page.
        LinkInfo linkInfo = GsonUtils.jsonToBean(data.toString(), LinkInfo.class);
        Intent intent = new Intent(mActivity, WebContainerActivityOld.class);
        intent.putExtra("data", linkInfo);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * H5拉起登录的同步方法
     * 跳转到登录页
     */
    @JavascriptInterface
    public void login(Object data) {
        // Started for a result with request code 9; no H5 handler is involved.
        mActivity.startActivityForResult(new Intent(mActivity, LoginEntranceActivity.class), 9);
    }

    /**
     * 跳转到找回密码页
     */
    @JavascriptInterface
    public void resetPassword(Object data) {
        mActivity.startActivity(new Intent(mActivity, FindPasswordActivity1.class));
    }

    /**
     * 跳转小程序，当前为空实现
     */
    @JavascriptInterface
    public void goToXCX(Object data) {
    }

    /**
     * 清除缓存
     */
    @JavascriptInterface
    public void clearCacheFiles(Object data) {
        FileUtils.clearCacheFiles(mActivity);
    }

    /**
     * 获取同步数据
     *
     * @param key
     * @return
     */
    @JavascriptInterface
    public String getDataSyn(Object key) {
        // The stored string is returned straight to the page's synchronous call.
        return SPUtils.getString(key.toString());
    }

    /**
     * 异步获取数据
     *
     * @param key key
     */
    @JavascriptInterface
    public void getData(Object key, CompletionHandler<String> handler) {
        dsHandler = handler;
        // Same lookup as getDataSyn, but the value is delivered through the handler.
        String value = SPUtils.getString(key.toString());
        dsHandler.complete(value);
    }

    /**
     * 使用第三方登录
     */
    @JavascriptInterface
    public void thirdPartyLogin(Object data, CompletionHandler<String> handler) {
        dsHandler = handler;
        // LoginUtils is given the handler to answer the page; the argument must parse as an int.
        LoginUtils loginUtils = new LoginUtils(dsHandler);
        loginUtils.login(Integer.parseInt(data.toString()));
    }

    /**
     * 带参调起第三方分享
     */
    @JavascriptInterface
    public void share(Object data, CompletionHandler<String> handler) {
        // Fast repeats return before the handler is stored, so an ignored tap leaves the previous
        // handler in place.
        if (CommonUtils.isNotFastClick()) {
            dsHandler = handler;
            ShareInfo shareInfo = GsonUtils.jsonToBean(data.toString(), ShareInfo.class);
            ShareUtils shareUtils = new ShareUtils(dsHandler, shareInfo);
            // The raw JSON is passed to share as well as the ShareInfo parsed from it.
            shareUtils.share(data.toString());
        }
    }

    /**
     * 获取网络状态
     */
    @JavascriptInterface
    public void getNetwork(Object data, CompletionHandler<String> handler) {
        dsHandler = handler;
        String result = PhoneUtils.getNetworkType();
        dsHandler.complete(result);
    }

    /**
     * 获取设备信息
     */
    @JavascriptInterface
    public void getDeviceInfo(Object data, CompletionHandler<String> handler) {
        dsHandler = handler;
        String json = PhoneUtils.getDeviceInfo();
        dsHandler.complete(json);
    }

    /**
     * 获取定位信息
     */
    @JavascriptInterface
    public void getLocationInfo(Object data, CompletionHandler<String> handler) {
        dsHandler = handler;
        // Both location permissions are requested together, and the outcome arrives in one of the
        // two callbacks.
        PermissionUtils.getInstance().requestPermission(mActivity, new PermissionUtils.OnRequestPermissionListener() {
            @Override
            public void onGranted() {
                ((BaseActivity) mActivity).getLocation();
                String locationInfo = CtyApplication.locationInfo;
                try {
                    JSONObject jsonObject = new JSONObject(locationInfo);
                    // State 1 shows the GPS dialog and leaves the handler pending; any other state
                    // returns the whole location JSON. If locationInfo is not valid JSON, the
                    // exception is logged and the page gets no reply.
                    if (jsonObject.optInt("state") == 1)
                        ViewUtils.showGPSDialog(mActivity);
                    else
                        dsHandler.complete(locationInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDenied() {
                ToastUtils.ToastShort("权限拒绝，无法获取定位信息");
                // A denial answers with state 1, the value the granted path treats as GPS being
                // needed.
                dsHandler.complete("{\"state\":1}");
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * 获取App版本
     */
    @JavascriptInterface
    public void getVersion(Object data, CompletionHandler<String> handler) {
        dsHandler = handler;
        String version = CommonUtils.getAppVersionName(mActivity);
        dsHandler.complete(version);
    }

    /**
     * 指纹验证，验证成功后回调H5
     */
    @JavascriptInterface
    public void fingerPrint(Object data, CompletionHandler<String> handler) {
        dsHandler = handler;
        // Without fingerprint support nothing happens and the handler is not completed.
        if (FingerUtils.supportFingerprint()) {
            FingerUtils.initKey();
            FingerUtils.initCipher(new FingerprintDialogFragment.OnFingerprintSuccessListener() {
                @Override
                public void onSuccess() {
                    // Completes the handler captured as a parameter, with no value, whatever
                    // dsHandler has become since.
                    handler.complete();
                }
            });
        }
    }

    /**
     * 支付
     */
    @JavascriptInterface
    public void pay(Object data, CompletionHandler<String> handler) {
        dsHandler = handler;
        PayUtils payUtils = new PayUtils(dsHandler);
        // PayUtils keeps the handler to answer the page; the argument must parse as an int.
        payUtils.pay(Integer.parseInt(data.toString()));
    }

    /**
     * 显示版本更新弹窗
     */
    @JavascriptInterface
    public void getCheakVersionDialog(Object data) {
        // The four values are read from SPUtils under the version_* keys, so they must have been
        // saved there before the dialog is shown.
        CheckVersionDialog updateDialog = new CheckVersionDialog(mActivity, SPUtils.getString("version_code"),
                SPUtils.getString("version_content"),
                SPUtils.getString("version_url"),
                SPUtils.getString("version_update")
        );
        updateDialog.show();
    }

    /**
     * H5使用该方法进入扫码页
     *
     * @param data
     * @param handler
     */
    @JavascriptInterface
    public void goToScan(Object data, CompletionHandler<String> handler) {
        dsHandler = handler;
        PermissionUtils.getInstance().requestPermission(mActivity, new PermissionUtils.OnRequestPermissionListener() {
            @Override
            public void onGranted() {
                Intent openCameraIntent = new Intent(mActivity, CaptureActivity.class);
                // Started for a result with request code 1; onScan completes dsHandler with the
                // data it receives.
                mActivity.startActivityForResult(openCameraIntent, 1);
            }

            @Override
            public void onDenied() {
                ToastUtils.ToastShort("权限拒绝，无法使用");
                // A denial completes the handler with no value, so the page's call still ends.
                handler.complete();
            }
        }, Manifest.permission.CAMERA);
    }

    /**
     * H5使用该方法进入相册
     *
     * @param param   是否裁剪
     * @param handler
     */
    @JavascriptInterface
    public void goToPhotoAlbum(Object param, CompletionHandler<String> handler) {
        dsHandler = handler;
        PermissionUtils.getInstance().requestPermission(mActivity, new PermissionUtils.OnRequestPermissionListener() {
            @Override
            public void onGranted() {
                boolean isCrop = false;
                // A null argument means no cropping; any other argument must be a Boolean, or the
                // cast throws.
                if (param != null) {
                    isCrop = (boolean) param;
                }
                // The headImage tag is the type that onUpload maps to uploadHeadImage.
                mediaControlCenter.goToPhotoAlbum(isCrop, "headImage");
            }

            @Override
            public void onDenied() {
                ToastUtils.ToastShort("权限拒绝，无法使用");
                handler.complete();
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * H5使用该方法进入相机
     *
     * @param param   是否裁剪
     * @param handler
     */
    @JavascriptInterface
    public void goToTakePhoto(Object param, CompletionHandler<String> handler) {
        dsHandler = handler;
        PermissionUtils.getInstance().requestPermission(mActivity, new PermissionUtils.OnRequestPermissionListener() {
            @Override
            public void onGranted() {
                try {
                    // Unlike goToPhotoAlbum, this argument is a JSON object, and missing isCrop or
                    // isFront flags default to false.
                    JSONObject jsonObject = new JSONObject(param.toString());
                    boolean isCrop = jsonObject.optBoolean("isCrop", false);
                    boolean isFront = jsonObject.optBoolean("isFront", false);
                    String name = "";
                    mediaControlCenter.goToTakePhoto(isCrop, isFront, name);
                } catch (JSONException e) {
                    // Invalid JSON is logged, the camera is not opened and the handler stays
                    // pending.
                    e.printStackTrace();
                }

            }

            @Override
            public void onDenied() {
                ToastUtils.ToastShort("权限拒绝，无法使用");
                handler.complete();
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * H5使用该方法进入视频录制
     *
     * @param param
     * @param handler
     */
    @JavascriptInterface
    public void goToTakeVideo(Object param, CompletionHandler<String> handler) {
        dsHandler = handler;
        PermissionUtils.getInstance().requestPermission(mActivity, new PermissionUtils.OnRequestPermissionListener() {
            @Override
            public void onGranted() {
                // The argument is ignored; only the permission outcome decides whether recording
                // starts.
                mediaControlCenter.goToTakeVideo();
            }

            @Override
            public void onDenied() {
                ToastUtils.ToastShort("权限拒绝，无法使用");
                handler.complete();
            }
        }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * H5使用该方法选择视频
     *
     * @param param
     * @param handler
     */
    @JavascriptInterface
    public void selectVideo(Object param, CompletionHandler<String> handler) {
        dsHandler = handler;
        PermissionUtils.getInstance().requestPermission(mActivity, new PermissionUtils.OnRequestPermissionListener() {
            @Override
            public void onGranted() {
                // The argument is ignored; the selected video comes back through onSelectVideo.
                mediaControlCenter.selectVideo();
            }

            @Override
            public void onDenied() {
                ToastUtils.ToastShort("权限拒绝，无法使用");
                handler.complete();
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * H5使用该方法选择文件
     *
     * @param param
     * @param handler
     */
    @JavascriptInterface
    public void selectFile(Object param, CompletionHandler<String> handler) {
        dsHandler = handler;
        PermissionUtils.getInstance().requestPermission(mActivity, new PermissionUtils.OnRequestPermissionListener() {
            @Override
            public void onGranted() {
                // The argument is ignored; the selected file comes back through onSelectFile.
                mediaControlCenter.selectFile();
            }

            @Override
            public void onDenied() {
                ToastUtils.ToastShort("权限拒绝，无法使用");
                handler.complete();
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * H5使用该方法调下载apk方法
     *
     * @param param
     * @param handler
     */
    @JavascriptInterface
    public void downloadApk(Object param, CompletionHandler<String> handler) {
        dsHandler = handler;
        // Parsed before the permission prompt and kept in a field, so a second downloadApk call
        // made while the first prompt is open replaces the tag and URL the first one will use.
        downloadInfo = GsonUtils.jsonToBean(param.toString(), DownloadInfo.class);
        PermissionUtils.getInstance().requestPermission(mActivity, new PermissionUtils.OnRequestPermissionListener() {
            @Override
            public void onGranted() {
                DownLoadUtils downLoadUtils = new DownLoadUtils(downloadInfo.getTag(), new OnDownloadListener() {
                    private Dialog loadingDialog;
                    private TextView loadingTips;

                    @Override
                    public void onDownloadStart() {
                        // The dialog is created when the download starts; the progress and success
                        // callbacks use it afterwards.
                        loadingDialog = CommonUtils.CreateLoadingDialog(mActivity,
                                "正在下载");
                        loadingTips = loadingDialog.findViewById(R.id.tv_loading_tips);
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        // Example: a fraction of 0.374 becomes (int) 37.4 = 37 and is shown as
                        // "正在下载 37 %".
                        int downloadProgress = (int) (progress.fraction * 100);
                        loadingTips.setText(MessageFormat.format("正在下载 {0} %", downloadProgress));
                    }

                    @Override
                    public void onDownloadSuccess(String tag, String file) {
                        // On success the dialog is dismissed and the APK install starts; the
                        // handler is not completed on this path.
                        loadingDialog.dismiss();
                        LogUtils.i(tag, file);
                        CommonUtils.installApk(mActivity, file);
                    }

                    @Override
                    public void onDownloadFailed() {
                        // The null check covers a failure reported before onDownloadStart created
                        // the dialog.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // A failure answers with code 10001, the same code onUpload sends for a
                        // failed upload.
                        handler.complete("{\"code\":10001}");
                    }
                });
                downLoadUtils.downLoadApk(mActivity, downloadInfo.getUrl());
            }

            @Override
            public void onDenied() {
                ToastUtils.ToastShort("权限拒绝，无法使用");
                handler.complete();
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 上传图片，该调用方式已失效，只提示用户
     *
     * @param param
     * @param handler
     */
    @JavascriptInterface
    public void uploadImage(Object param, CompletionHandler<String> handler) {
        dsHandler = handler;
        // Stored even though the granted path only shows a toast, because onUpload later reads
        // this URL and these user fields.
        uploadInfo = GsonUtils.jsonToBean(param.toString(), UploadInfo.class);
        PermissionUtils.getInstance().requestPermission(mActivity, new PermissionUtils.OnRequestPermissionListener() {
            @Override
            public void onGranted() {
                // No upload starts here and the handler stays pending.
                ToastUtils.ToastShort("调用方式已失效");
            }

            @Override
            public void onDenied() {
                ToastUtils.ToastShort("权限拒绝，无法使用");
                handler.complete();
            }
        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * The media callbacks send their result to whichever handler was stored last, which may belong
     * to a later call that has already been answered.
     */
    @Override
    public void onScan(String data) {
        if (null != dsHandler) {
            dsHandler.complete(data);
        }
    }

    @Override
    public void onTakePhoto(String data) {
        if (null != dsHandler) {
            dsHandler.complete(data);
        }
    }

    @Override
    public void onSelectPhoto(String data) {
        if (null != dsHandler) {
            dsHandler.complete(data);
        }
    }

    @Override
    public void onTakeVideo(String data) {
        if (null != dsHandler) {
            dsHandler.complete(data);
        }
    }

    @Override
    public void onCancel() {
        if (null != dsHandler) {
            // A cancel reaches the page as the JSON {"code":"cancelPhoto"}.
            dsHandler.complete("{\"code\":\"cancelPhoto\"}");
        }
    }

    @Override
    public void onSelectVideo(String data) {
        if (null != dsHandler) {
            dsHandler.complete(data);
        }
    }

    @Override
    public void onSelectFile(String data) {
        if (null != dsHandler) {
            dsHandler.complete(data);
        }
    }

    /**
     * 上传图片
     *
     * @param type     图片类型 头像 idCard
     * @param filePath 图片路径
     */
    @Override
    public void onUpload(String type, String filePath) {
        // The listener is built first, but nothing is sent unless the URL check below passes and
        // the type matches.
        UploadUtils uploadUtils = new UploadUtils(new OnUploadListener() {
            @Override
            public void uploadProgress(Progress progress) {

            }

            @Override
            public void onUploadSuccess(String data) {
                if (null != dsHandler) {
                    dsHandler.complete(data);
                }
            }

            @Override
            public void onUploadFailed(Response<String> response) {

                // The response is not inspected; every failure answers code 10001.
                dsHandler.complete("{\"code\":10001}");
            }


        });
        String url = uploadInfo.getUrl();
        // A null or empty URL only shows a toast and leaves the handler pending.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.ToastShort("网址错误");
            return;
        }
        // The type selects both the upload method and which uploadInfo field goes with the file;
        // an unknown type uploads nothing and the handler stays pending.
        if ("faceAuth".equals(type)) {
            uploadUtils.faceAuthentication(url, filePath, uploadInfo.getUserId());
        } else if ("faceLogin".equals(type)) {
            uploadUtils.faceLogin(url, filePath, uploadInfo.getPhoneNumber());
        } else if ("headImage".equals(type)) {
            //上传头像
            uploadUtils.uploadHeadImage(url, filePath, uploadInfo.getUserId());
        } else if ("bankCard".equals(type)) {
            //上传银行卡图片
            uploadUtils.bankCardCertification(url, filePath, uploadInfo.getUserId());
        } else if ("idCard".equals(type)) {
            //上传身份证照片
            uploadUtils.addIDCard(url, filePath, uploadInfo.getUserId(), uploadInfo.getUserState(), uploadInfo.getIdCardSide());
        } else if ("drivingLicense".equals(type)) {
            uploadUtils.addDrivingLicense(url, filePath, uploadInfo.getUserId());
        } else if ("driversLicense".equals(type)) {
            uploadUtils.addDriversLicense(url, filePath, uploadInfo.getUserId());
        }
    }

    /**
     * 百度人脸识别入口，当前为空实现
     *
     * @param data
     * @param handler
     */
    @JavascriptInterface
    public void baiDuFace(Object data, CompletionHandler<String> handler) {
    }

    /**
     * 通过事件通知打开社保相关功能
     */
    @JavascriptInterface
    public void openSocialSecurity(Object data) {
        if (CommonUtils.isNotFastClick()) {
            // Posts event 11 through EventBusUtil and ignores fast repeat taps.
            EventBusUtil.sendEvent(new MessageEvent<Boolean>(11));
        }
    }

    /**
     * 刷新首页服务列表，当前为空实现
     */
    @JavascriptInterface
    public void refreshHomeService(Object data) {
    }

    @JavascriptInterface
    public void startAliPayAPP(Object data) {
        try {
            // The page supplies the whole URI; any exception from parsing it or starting the
            // activity, such as no app handling it, is logged and shows the not-installed toast.
            Uri uri = Uri.parse(data.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.ToastShort("未安装支付宝APP");
        }
    }

    /**
     * 调起地图导航
     *
     * @param data
     */
    @JavascriptInterface
    public void startMap(Object data) {
        // The JSON is mapped to NavigationInfo and handed to MapUtils; no handler is involved.
        NavigationInfo navigationInfo = GsonUtils.jsonToBean(data.toString(), NavigationInfo.class);
        MapUtils.startMap(navigationInfo);
    }

    /**
     * 拨打电话
     *
     * @param data 电话号码
     */
    @JavascriptInterface
    public void goToCall(Object data) {
        PermissionUtils.getInstance().requestPermission(mActivity, new PermissionUtils.OnRequestPermissionListener() {
            @Override
            public void onGranted() {
                String phoneNumber = data.toString();
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                phoneIntent.setData(Uri.parse("tel:" + phoneNumber));
                // The permission is checked again after the grant, and the method returns silently
                // if CALL_PHONE is still not granted.
                if (ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mActivity.startActivity(phoneIntent);
            }

            @Override
            public void onDenied() {
                // A denial only shows a toast, since this method has no handler to complete.
                ToastUtils.ToastShort("权限拒绝，无法使用");
            }
        }, Manifest.permission.CALL_PHONE);
    }

}
