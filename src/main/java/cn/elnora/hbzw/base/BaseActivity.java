/*
 * Base screen that runs a fixed startup sequence in onCreate and stays in the AppManager stack for
 * its whole lifetime. It can subscribe to MessageEvent broadcasts, and it offers one loading
 * dialog and a snapshot of the last known location. Subclasses supply the layout and the init
 * hooks. onDestroy undoes the open dialog, the subscription and the stack entry before the
 * framework teardown.
 */
package cn.elnora.hbzw.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.elnora.hbzw.app.AppManager;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.EventBusUtil;
import cn.elnora.hbzw.utils.PermissionUtils;
import cn.elnora.hbzw.utils.SPUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 界面基类：onCreate 中依次 fixAutoStart、设置布局、入栈、initIntent、initView、doBusiness，
 * 需要时注册事件总线；onDestroy 时出栈
 */
public abstract class BaseActivity extends SwipeBackActivity {

    /**
     * Holds at most one loading dialog and is null when none exists, so the show and dismiss
     * methods can be called in any order.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate but before setContentView, so an override cannot touch any
        // views of this layout yet.
        fixAutoStart();
        setContentView(getLayoutResId());
        // The screen joins AppManager before initIntent, initView and doBusiness run;
        // removeActivity in onDestroy is its pair.
        AppManager.getInstance().addActivity(this);
        initIntent();
        initView();
        doBusiness();
        // Registration comes after doBusiness, so events posted while the init hooks run are not
        // delivered to this screen.
        if (isRegisterEventBus()) {
            EventBusUtil.register(this);
        }
    }

    /**
     * 布局资源
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * 业务处理，视图初始化之后调用
     */
    protected abstract void doBusiness();

    /**
     * 读取启动参数，在 initView 之前调用
     */
    protected void initIntent() {
    }

    /**
     * 设置布局之前调用，如处理从桌面重复启动
     */
    protected void fixAutoStart() {
    }

    /**
     * 是否接收事件总线消息，需要时子类返回true
     */
    public boolean isRegisterEventBus() {
        // Read in both onCreate and onDestroy, so an override must give the same answer both times
        // or register and unregister get out of step.
        return false;
    }

    /**
     * 收到事件总线消息
     */
    public void receiveEvent(MessageEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        receiveEvent(event);
    }

    public void showLoadingDialog() {
        // A dialog already on screen is kept, so repeated calls leave one dialog instead of
        // stacking several.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = CommonUtils.CreateLoadingDialog(this, "加载中...");
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The reference is cleared even if the dialog was already hidden, so the next
        // showLoadingDialog always builds a fresh one.
        loadingDialog = null;
    }

    /**
     * 定位：结果json同时写入 CtyApplication.locationInfo 和 SPUtils "location"。
     * state 为0时带 latitude、longitude、province、city、district、address、areaCode；定位不到时为1
     */
    public void getLocation() {
        // Only the last known fix is read here; a null result ends in {"state":1}.
        BDLocation location = new LocationClient(getApplicationContext()).getLastKnownLocation();
        JSONObject jsonObject = new JSONObject();
        try {
            if (location == null) {
                jsonObject.put("state", 1);
            } else {
                jsonObject.put("state", 0);
                jsonObject.put("latitude", location.getLatitude());
                jsonObject.put("longitude", location.getLongitude());
                // Each text field goes through emptyIfNull, so every key is present and holds ""
                // when the SDK gives nothing.
                jsonObject.put("province", emptyIfNull(location.getProvince()));
                jsonObject.put("city", emptyIfNull(location.getCity()));
                jsonObject.put("district", emptyIfNull(location.getDistrict()));
                jsonObject.put("address", emptyIfNull(location.getAddrStr()));
                jsonObject.put("areaCode", emptyIfNull(location.getAdCode()));
            }
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still stored below.
            e.printStackTrace();
        }
        // The same string goes to the in-memory field and to the "location" preference, so both
        // always agree after a call.
        CtyApplication.locationInfo = jsonObject.toString();
        SPUtils.put("location", CtyApplication.locationInfo);
    }

    private static String emptyIfNull(String value) {
        // Needed because JSONObject.put with a null value removes the key instead of storing it;
        // both null and "" become "".
        return TextUtils.isEmpty(value) ? "" : value;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to the shared PermissionUtils, so requests it made against this
        // screen, such as those from SystemFunction, get their outcome.
        PermissionUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Dismissed first so the dialog does not outlive its window.
        dismissLoadingDialog();
        if (isRegisterEventBus()) {
            EventBusUtil.unregister(this);
        }
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
