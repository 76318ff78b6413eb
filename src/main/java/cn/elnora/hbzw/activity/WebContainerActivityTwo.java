/*
 * Hosts one web page, described by the LinkInfoNew passed as the "data" extra, inside a bridged
 * WebView with a configurable native title bar, pull-to-refresh, swipe-back and a 30 second load
 * timeout. doBusiness sets up the title bar and refresh behaviour from the link info, then
 * initWebView registers the JS objects and loads the URL, while ContainerWebViewClient keeps
 * pageError, pageTimedOut and the placeholder view in step with each load. Title buttons either
 * run a native action (back, close, refresh, collect) or call a JS handler by name. Favorite and
 * social-card requests go through HttpClient2 and return to onSuccess, tagged by a method string.
 * Parameters collected by setPassParams go back to the caller through sendResult on the back key,
 * on swipe-back and on the title-bar back and close actions.
 */
package cn.elnora.hbzw.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.app.UserSession;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.bridge.JsBridge;
import cn.elnora.hbzw.constant.HtmlUrl;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.jsapi.JsApiManager;
import cn.elnora.hbzw.jsapi.NetworkRequest;
import cn.elnora.hbzw.jsapi.SystemFunction;
import cn.elnora.hbzw.jsapi.ViewShow;
import cn.elnora.hbzw.model.LinkInfoNew;
import cn.elnora.hbzw.model.LocationInfo;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.model.MoudleBean;
import cn.elnora.hbzw.model.NaviTitleStyle;
import cn.elnora.hbzw.model.SociaUserInfo;
import cn.elnora.hbzw.model.TitleButtonItem;
import cn.elnora.hbzw.utils.DimensionUtils;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.KeyboardWebViewUtils;
import cn.elnora.hbzw.utils.LinkInfoUtils;
import cn.elnora.hbzw.utils.LogUtils;
import cn.elnora.hbzw.utils.MediaControlCenter;
import cn.elnora.hbzw.utils.PhoneUtils;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.utils.SignUtil;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.widget.ScrollWebView;
import cn.elnora.hbzw.widget.XTitleLayout;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import essclib.pingan.ai.request.biap.Biap;

import hc.mhis.paic.com.essclibrary.EsscSDK;
import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class WebContainerActivityTwo
        extends BaseActivity
        implements JsBridge.JsBridgeListener,
        ResponseCallback<JsonObject>,
        ESSCCallBack,
        XTitleLayout.OnIconClickListener,
        OnRefreshListener,
        ScrollWebView.OnScrollChangedListener {

    // 标题控件
    private XTitleLayout titleLayout;
    /**
     * Title text view inside titleLayout; its colour is set by resetTitleStyle and changed as the
     * page scrolls.
     */
    private TextView titleText;
    // 左右图标布局
    private LinearLayout leftLayout;
    /**
     * Container whose ImageView children are tinted by tintNavIcons; TextView children are left
     * untouched.
     */
    private LinearLayout rightLayout;
    // WebView
    private ScrollWebView webView;
    /**
     * Settings of webView, kept after initWebView so the user agent and rendering options are set
     * on one object.
     */
    private WebSettings webSettings;
    // 桥接对象
    private JsBridge jsBridge;
    // 数据模型
    private LinkInfoNew linkInfo;
    /**
     * Null until the title-bar centre is clicked in onHandlerCenter; event 20 is ignored while it
     * is null, because its title name and JS method are needed to apply a new location.
     */
    private NaviTitleStyle naviStyle;
    // 收藏图标
    private boolean collected;
    /**
     * Stays null unless a right-bar button carries the tag "collect"; onSuccess then updates its
     * image for the three favorite responses.
     */
    private ImageView collectIcon;
    // 用户信息
    private UserSession userManager;
    // 刷新控件
    private SmartRefreshLayout refreshLayout;
    // 侧滑返回控件
    private SwipeBackLayout swipeBackLayout;
    // 标题透明度
    private int titleAlpha;
    // 进度条
    private ProgressBar progressBar;
    // 上传文件路径
    private ValueCallback<Uri[]> filePathCallback;
    // 占位View
    private View stateView;
    // 页面加载状态标志
    private boolean pageError;
    /**
     * Set only by timeoutRunnable and cleared at each page start; while it is true, onPageFinished
     * leaves the placeholder shown.
     */
    private boolean pageTimedOut;
    // 页面跳转时传入的参数
    private String preParams;
    // 返回前一页的参数
    private String returnParams;
    /**
     * Keys sent by the page through setPassParams; a later value for the same key replaces the
     * earlier one, and the whole map is serialized as "returnParams" by sendResult.
     */
    private Map<String, String> returnParamsMap;
    // 当前城市编码
    private String city;
    /**
     * Area id sent to the page with city and town when a location event arrives.
     */
    private String areaId;
    /**
     * District name; it is sent to the area selection screen and sent to the page as
     * "govern_ment_district".
     */
    private String town;
    // 当前经纬度
    private String location;
    // 系统功能类
    private SystemFunction systemFunction;
    /**
     * Kept as a field so onActivityResult can pass scan results, handler completions and media
     * results back to it.
     */
    private JsApiManager jsApiManager;
    // 音视频控制中心
    private MediaControlCenter mediaCenter;
    // 网页加载超时Handler
    private Handler handler = new Handler();
    /**
     * Runs 30 seconds after a page starts unless onPageFinished removes it first, and shows the
     * placeholder over the page.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            pageTimedOut = true;
            stateView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Runs before onCreate, so the user session and the stored city, town and area id are
     * available before any view is built; location holds a fixed latitude,longitude pair until
     * event 20 rebuilds it from the stored "lat" and "lng" values.
     */
    public WebContainerActivityTwo() {
        // 初始化用户信息管理类
        UserSession.getInstance().init();
        // 初始化返回测参数Map
        returnParamsMap = new HashMap<>();

        city = SPUtils.getString("city");
        town = SPUtils.getString("town");
        areaId = SPUtils.getString("areaId");
        location = "30.5523430000,114.3480180000";
    }

    /**
     * Layout that must contain the root, refresh, progress, state, webview and title views looked
     * up in initView.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web_container_two;
    }

    /**
     * Reads the parcelable "data" extra; without it the activity shows a toast and finishes, since
     * almost every later step reads linkInfo.
     */
    @Override
    protected void initIntent() {
        linkInfo = getIntent().getParcelableExtra("data");
        if (linkInfo == null) {
            ToastUtils.ToastShort("参数错误");
            finish();
        }
    }

    /**
     * Fades the whole root layout in over one second, then caches the views that later methods
     * use; the title children are looked up inside titleLayout, not the activity.
     */
    @Override
    protected void initView() {

        View animView = findViewById(R.id.root_layout);
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(1000);
        animView.startAnimation(aa);
        // 刷新控件
        refreshLayout = findViewById(R.id.refreshLayout);
        // 进度条
        progressBar = findViewById(R.id.pb_loading);
        stateView = findViewById(R.id.state_view);
        stateView.setBackgroundColor(Color.parseColor("#ffffff"));
        webView = findViewById(R.id.webview);
        titleLayout = findViewById(R.id.title_layout);
        titleText = titleLayout.findViewById(R.id.tv_title);
        leftLayout = titleLayout.findViewById(R.id.ll_left_layout);
        rightLayout = titleLayout.findViewById(R.id.ll_right_layout);
    }

    /**
     * Configures the page from linkInfo in a fixed order: refresh mode, pre-page parameters, title
     * and buttons, default title colours, then the WebView, and only then the JsBridge, which
     * needs the WebView to exist.
     */
    @Override
    protected void doBusiness() {
        // 获取用户信息
        userManager = UserSession.getInstance();
        // 上拉下拉刷新，如使用，由后台返回
        if ("1".equals(linkInfo.getRefreshFordropdown())) {
            // Refresh only when the link info carries "1"; any other value, null included, turns
            // over-scroll and pull-to-refresh off and removes the listener.
            refreshLayout.setEnableOverScrollDrag(true);
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setOnRefreshListener(this);
        } else {
            refreshLayout.setEnableOverScrollDrag(false);
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setOnRefreshListener(null);
        }
        // 1.标题
        // 2.左侧按钮列表
        // 3.右侧按钮列表
        Map<String, Object> params = linkInfo.getParDicForLastPage();
        // 跳转页传入的参数
        if (params != null) {
            // preParams is what getParams("pre") returns to the page; it is an empty string, not
            // null, when no parameters were passed.
            preParams = GsonUtils.toJson(params);
        } else {
            preParams = "";
        }
        // 初始化标题栏数据，传入导航栏样式
        titleLayout.setTitle(linkInfo.getTitle(), linkInfo.getLeftTitle(), linkInfo.getNaviTitleStyle());
        // 初始化左侧按钮
        List<TitleButtonItem> leftItems = linkInfo.getLeftBarButtonItems();
        titleLayout.setLeftLayout(leftItems);
        // 初始化右侧按钮
        List<TitleButtonItem> rightItems = linkInfo.getRightBarButtonItems();
        titleLayout.setRightLayout(rightItems);
        // Only the first right button tagged "collect" is used; finding it starts the
        // favorite-status query, which updates the icon when its response arrives.
        for (View view : titleLayout.getRightButtons()) {
            String tag = (String) view.getTag();
            if ("collect".equals(tag)) {
                collectIcon = (ImageView) view;
                queryCollectStatus();
                break;
            }
        }
        // 监听标题按钮点击事件
        titleLayout.setOnIconClickListener(this);

        // 默认标题样式
        resetTitleStyle();

        // 初始化WebView
        initWebView();

        // 初始化APP - JS桥
        jsBridge = new JsBridge(webView);
        jsBridge.setListener(this);
    }

    /**
     * Called from onCreate; enables swipe-back from the left edge only.
     */
    private void initSwipeBack() {
        //设置右滑返回
        swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
                // STATE_SETTLING is reached while a swipe is settling, so the result is set before
                // the swipe can close the activity, as the back key and title buttons do.
                if (state == SwipeBackLayout.STATE_SETTLING) {
                    sendResult();
                }
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {

            }

            @Override
            public void onScrollOverThreshold() {

            }
        });
        setSwipeBackEnable(true);
    }

    /**
     * 初始化标题样式
     */
    private void resetTitleStyle() {
        // 设置默认标题背景色
        titleLayout.setViewBackgroundAlpha(0);
        // 设置默认标题栏文字颜色
        titleText.setTextColor(Color.argb(255, 255, 255, 255));
        // 设置默认左右按钮着色
        tintNavIcons(Color.parseColor("#ffffff"));
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        // Appends "ehbClient" directly to the existing user agent, with no separator added.
        webSettings = webView.getSettings();
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "ehbClient");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许混合内容
            webSettings.setMixedContentMode(0);
        }
        // Hardware layers from KitKat onward, software layers on older versions.
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // 监听WebView滚动
        webView.setOnScrollChangedListener(this);

        // 不保存密码
        webSettings.setSavePassword(false);
        // 仅可调试包允许WebView调试
        DWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // 添加网络请求对象
        webView.addJavascriptObject(new NetworkRequest(), "networkRequest");
        // 添加系统功能对象
        systemFunction = new SystemFunction();
        webView.addJavascriptObject(systemFunction, "systemFunction");
        // 添加界面显示对象
        webView.addJavascriptObject(new ViewShow(), "viewShow");
        // APP - H5桥
        jsApiManager = new JsApiManager();
        webView.addJavascriptObject(jsApiManager, "zwfw");

        String url = linkInfo.getLinkUrl();
        progressBar.setVisibility(url.startsWith("file:///android") ? View.GONE : View.VISIBLE);
        // 加载网页地址
        webView.loadUrl(url);
        webView.setWebViewClient(new ContainerWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                // The bar is only hidden at exactly 100; onPageStarted shows it again for the next
                // non-local URL.
                progressBar.setProgress(i);
                if (i == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 查询收藏状态
     */
    public void queryCollectStatus() {
        // No request is made without pre-page parameters, because the item code comes from them.
        Map<String, Object> lastParams = linkInfo.getParDicForLastPage();
        if (lastParams == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", lastParams.get("code"));
            jsonObject.put("userid", userManager.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends the code and user id as UTF-8 JSON; the response comes back to onSuccess under
        // "collect_status".
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2 client2 = HttpClient2.getInstance();
        client2.request(client2.getApi().collectStatus(body), "collect_status", this);
    }

    /**
     * 添加收藏
     */
    public void addFavorite() {
        // Same guard as the status query: without pre-page parameters there is no item code to
        // save.
        if (linkInfo.getParDicForLastPage() == null) return;
        JSONObject jsonObject = new JSONObject();
        try {
            // The body names the item by "sxid" (the pre-page "code") and "sxzxname" (the pre-page
            // "name"); a successful reply marks the icon as collected.
            jsonObject.put("createrid", userManager.getUserId());
            jsonObject.put("sxid", linkInfo.getParDicForLastPage().get("code"));
            jsonObject.put("sxzxname", linkInfo.getParDicForLastPage().get("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2 client2 = HttpClient2.getInstance();
        client2.request(client2.getApi().addFavorite(body), "add_favorite", this);
    }

    /**
     * 取消收藏
     */
    public void deleteFavorite() {
        // deleteFavorite sends only the item code and user id; on success onSuccess clears the
        // collected flag and icon.
        if (linkInfo.getParDicForLastPage() == null) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sxid", linkInfo.getParDicForLastPage().get("code"));
            jsonObject.put("createrid", userManager.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2 client2 = HttpClient2.getInstance();
        client2.request(client2.getApi().deleteFavorite(body), "delete_favorite", this);
    }

    /**
     * 绑定电子社保卡
     */
    private void bindElectronicCard(String signNo, String userId, String aab301, String signLevel, String signDate, String validDate) {

        // Builds the bind request from the values the card SDK returned in onESSCResult plus the
        // current user id; the reply is tagged "electronicBind", which onSuccess does not handle.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("signno", signNo);
            jsonObject.put("userId", userId);
            jsonObject.put("aba301", aab301);
            jsonObject.put("signLevel", signLevel);
            jsonObject.put("signDate", signDate);
            jsonObject.put("validDate", validDate);
            jsonObject.put("sourse", "Android");
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2 client2 = HttpClient2.getInstance();
        client2.request(client2.getApi().electronicBind(body), "electronicBind", this);
    }

    /**
     * 解绑电子社保卡
     */
    private void unbindElectronicCard() {

        // Only the user id is sent; the reply is tagged "electronicUnBind" and, like the bind
        // reply, has no case in onSuccess.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userManager.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2 client2 = HttpClient2.getInstance();
        client2.request(client2.getApi().electronicUnbind(body), "electronicUnBind", this);
    }

    /**
     * 查询电子社保卡
     */
    private void queryElectronicUser() {

        // Sent when event 11 arrives on a card page or an http page; its "electronicUser" reply
        // starts the signing step and then the card SDK.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userManager.getUserId());

        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        HttpClient2 client2 = HttpClient2.getInstance();
        client2.request(client2.getApi().electronicUser(body), "electronicUser", this);
    }


    /**
     * Dispatches every HttpClient2 reply by the tag given at request time; tags with no case, such
     * as the bind and unbind replies, are ignored.
     */
    @Override
    public void onSuccess(String method, JsonObject response) {
        if (response.isJsonNull()) {
            return;
        }
        switch (method) {
            // A "state" of "0" means not collected; any other value, for example "1", sets
            // collected and the selected icon; a reply without "data" or "state" changes nothing.
            case "collect_status":
                if (response.has("data")) {
                    JsonObject object = response.get("data").getAsJsonObject();
                    if (object.has("state")) {
                        if ("0".equals(object.get("state").getAsString())) {
                            collected = false;
                            collectIcon.setImageResource(R.drawable.icon_collect_normal);
                        } else {
                            collected = true;
                            collectIcon.setImageResource(R.drawable.icon_collect_selected);
                        }
                    }
                }
                break;
            // Add and delete replies change the icon without reading the body, so the local state
            // follows whichever request succeeded last.
            case "add_favorite":
                collected = true;
                collectIcon.setImageResource(R.drawable.icon_collect_selected);
                ToastUtils.ToastShort("收藏成功");
                break;
            case "delete_favorite":
                collected = false;
                collectIcon.setImageResource(R.drawable.icon_collect_normal);
                ToastUtils.ToastShort("取消成功");
                break;

            // Maps "data" to SociaUserInfo, signs its id card, name and phone with the application
            // access key, and on success opens the card SDK at the Biap main URL plus "?" and the
            // signed string; the SDK reports back through onESSCResult.
            case "electronicUser"://查询用户信息
                SociaUserInfo userInfo = GsonUtils.jsonToBean(response.getAsJsonObject("data"), SociaUserInfo.class);
                SignUtil.sign(userInfo.getIdCard(), userInfo.getName(), userInfo.getPhone(), CtyApplication.accessKey, new SignUtil.CallBackNet() {
                    @Override
                    public void onFail(String msg) {
                        LogUtils.e("electronicUser", "失败");
                    }

                    @Override
                    public void onSuccess(String signStr) {

                        EsscSDK.getInstance().startSdk(WebContainerActivityTwo.this, Biap.getInstance().getMainUrl()+"?" + signStr, WebContainerActivityTwo.this);
                    }
                });

                break;
        }
    }

    /**
     * Shows any request failure as a short toast with the server message, whatever the request
     * tag.
     */
    @Override
    public void onFailure(ResponseData errorResponse) {
        ToastUtils.ToastShort(errorResponse.getMessage());
    }

    /**
     * Remembers the style so a later location event can update the area title and call its JS
     * method; the current city and town are passed to the area screen.
     */
    @Override
    public void onHandlerCenter(NaviTitleStyle titleStyle) {
        // 跳转到区域选择
        naviStyle = titleStyle;
        Intent intent = new Intent(this, AreaSelectionActivity.class);
        intent.putExtra("clssify_name", "web_city_areaid");
        intent.putExtra("clssify_cityname", city);
        intent.putExtra("clssify_townname", town);
        startActivity(intent);
    }

    /**
     * Wraps the keyword as {"keyWord": keycodes} and calls the JS handler named by the style's
     * title method.
     */
    @Override
    public void onClickSearch(NaviTitleStyle titleStyle, String keycodes) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("keyWord", keycodes);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        webView.callHandler(titleStyle.getTitleMethod(), new Object[]{obj});
    }

    /**
     * Only the visibility flag is passed; the keyboard height is not sent to the page.
     */
    @Override
    public void onKeyboardChange(boolean isShow, int height) {
        // 通知网页键盘显示状态
        webView.callHandler("keyboard", new Object[]{isShow});
    }

    /**
     * Swipe-back and the keyboard helper are set up here, after super.onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置侧滑返回控件
        initSwipeBack();
        KeyboardWebViewUtils.assistActivity(this);
    }

    /**
     * Cancels a pending timeout so timeoutRunnable cannot run against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁时，回收JS桥
        jsBridge.release();
        // 释放网页加载超时Handler资源
        handler.removeCallbacks(timeoutRunnable);
        pageTimedOut = false;// 重置超时标记
    }

    /**
     * Handles results from the card SDK started in onSuccess. A non-empty sign number with action
     * "003" clears the stored card fields; with "006" it copies each non-empty returned field into
     * CtyApplication, leaving empty ones unchanged. Then, for the actions in the existing
     * comments, it sends the bind or unbind request, closes the SDK, opens the matching card page
     * and finishes this one.
     */
    @Override
    public void onESSCResult(String result) {
        MoudleBean model = JSON.parseObject(result, MoudleBean.class);

        if (!TextUtils.isEmpty(model.getSignNo())) {
            if (model.getActionType().equals("003")) {
                CtyApplication.signNO = "";
                CtyApplication.aab301 = "";
                CtyApplication.aac002 = "";
                CtyApplication.aac003 = "";
                CtyApplication.token = "";
            }
        }

        if (!TextUtils.isEmpty(model.getSignNo())) {
            if (model.getActionType().equals("006")) {
                if (!TextUtils.isEmpty(model.getSignNo())) {
                    CtyApplication.signNO = model.getSignNo();
                }
                if (!TextUtils.isEmpty(model.getAab301())) {
                    CtyApplication.aab301 = model.getAab301();
                }
                if (!TextUtils.isEmpty(model.getAac002())) {
                    CtyApplication.aac002 = model.getAac002();
                }
                if (!TextUtils.isEmpty(model.getAac003())) {
                    CtyApplication.aac003 = model.getAac003();
                }
                if (!TextUtils.isEmpty(model.getToken())) {
                    CtyApplication.token = model.getToken();
                }
            }
        }


        if (!TextUtils.isEmpty(model.getActionType())) {
            // The bind request is only sent here; the card page opens and this activity finishes
            // without waiting for the reply.
            if (model.getActionType().equals("001") || model.getActionType().equals("002") || model.getActionType().equals("005")) {//领取、绑定、登录
                bindElectronicCard(model.getSignNo(), userManager.getUserId(), model.getAab301(), model.getSignLevel(), model.getSignDate(), model.getValidDate());
                EsscSDK.getInstance().closeSDK();
                LinkInfoNew linkInfoNew = new LinkInfoNew();
                linkInfoNew.setTitle("我的社保卡");
                linkInfoNew.setLinkUrl(HtmlUrl.MINE_SOCIAL_SECURITY_CARD);

                LinkInfoUtils.startLinkActivity(this, linkInfoNew);
                finish();
            } else if (model.getActionType().equals("003")) {//注销
                unbindElectronicCard();
                EsscSDK.getInstance().closeSDK();

                LinkInfoNew linkInfoNew = new LinkInfoNew();
                linkInfoNew.setTitle("领取电子社保卡");
                linkInfoNew.setLinkUrl(HtmlUrl.MINE_SOCIAL_SECURITY_CARD_APPLY);
                LinkInfoUtils.startLinkActivity(this, linkInfoNew);
                finish();

            }
        }
    }

    /**
     * Subscribes to the app event bus so receiveEvent gets login, card and location events.
     */
    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void receiveEvent(MessageEvent event) {
        super.receiveEvent(event);
        // Code 1 reloads only when the link info sets reload-for-login to "1"; code 11 queries the
        // card user on either card page or any http URL; other codes do nothing here.
        switch (event.getCode()) {
            case 1:
                if ("1".equals(linkInfo.getReloadForLogin())) {
                    reloadPages();
                }
                break;
            case 11:
                // 社保卡页面或网络页面时查询电子社保卡用户
                String linkUrl = linkInfo.getLinkUrl();
                if (linkUrl.equals(HtmlUrl.MINE_SOCIAL_SECURITY_CARD)
                        || linkUrl.equals(HtmlUrl.MINE_SOCIAL_SECURITY_CARD_APPLY)
                        || linkUrl.startsWith("http")) {
                    queryElectronicUser();
                }
                break;
            // Code 20 updates the title as "<title name>·<city>" and passes city, district, area
            // id and a location rebuilt from the stored "lat" and "lng" to the JS method of the
            // remembered style.
            case 20:
                // 位置信息
                if (naviStyle == null) break;
                LocationInfo locationInfo = (LocationInfo) event.getData();
                city = locationInfo.getCity();
                areaId = locationInfo.getCityAreaId();
                town = locationInfo.getDistrict();
                TextView tv_title_area = titleLayout.findViewById(R.id.tv_title_area);
                tv_title_area.setText(MessageFormat.format("{0}·{1}", naviStyle.getTitleName(), city));

                JSONObject json = new JSONObject();
                try {
                    json.put("city", city);
                    json.put("govern_ment_district", town);
                    json.put("areaId", areaId);
                    location = SPUtils.getString("lat") + "," + SPUtils.getString("lng");
                    json.put("location", location);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                webView.callHandler(naviStyle.getTitleMethod(), new Object[]{json});
                break;
        }
    }

    /**
     * 重新加载网页
     */
    public void reloadPages() {
        webView.reload();
    }

    // 返回上一页，处理返回参数或其它的操作
    @Override
    public void onClickLeft(TitleButtonItem item) {
        // A value of "1" marks a native action whose name comes from the button icon; any other
        // value calls the JS handler named by the button method with no arguments.
        if ("1".equals(item.getIsNativeMethod()))// Y
        {
            String method = item.getButtonIcon();
            // "back" walks the WebView history first and only leaves when none is left; "close"
            // leaves at once; other native icons do nothing.
            if ("back".equals(method)) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    sendResult();
                    finish();
                }
            } else if ("close".equals(method)) {
                sendResult();
                finish();
            }

        } else {// 调用JS方法
            String method = item.getButtonMethod();
            webView.callHandler(method, new Object[]{});
        }
    }

    @Override
    public void onClickRight(TitleButtonItem item) {
        // Native right-bar actions are "refresh" and "collect"; collect toggles the favorite only
        // for a logged-in user and does nothing otherwise.
        if ("1".equals(item.getIsNativeMethod()))// Y
        {
            String method = item.getButtonIcon();
            if ("refresh".equals(method)) { // 刷新
                webView.reload();
            } else if ("collect".equals(method))// 收藏
            {
                if (userManager.isLogin()) {
                    if (collected) {
                        deleteFavorite();
                    } else {
                        addFavorite();
                    }
                }
            }

        } else {// 调用JS方法
            String method = item.getButtonMethod();
            webView.callHandler(method, new Object[]{});
        }
    }

    /**
     * 返回，Activity销毁将参数带回上一界面
     */
    public void sendResult() {
        Intent intent = new Intent();
        intent.putExtra("tag", linkInfo.getTitle());
        intent.putExtra("returnParams", GsonUtils.toJson(returnParamsMap));
        setResult(RESULT_OK, intent);
    }

    /**
     * 页面参数：pre 为跳转页传入的参数，其它为原生页面返回的参数（ViewShow 读取）
     */
    public String getParams(String prefix) {
        return "pre".equals(prefix) ? preParams : returnParams;
    }

    /**
     * 修改标题栏左侧或右侧第 index 个按钮的文字和颜色或图片（ViewShow 调用，同 WebContainerActivity）
     */
    public void changeTitleButton(String conf) {
        try {
            final JSONObject json = new JSONObject(conf);
            String location = json.optString("location");
            if (!"left".equals(location) && !"right".equals(location)) return;
            List<View> buttons = "left".equals(location) ? titleLayout.getLeftButtons() : titleLayout.getRightButtons();
            final View view = buttons.get(Integer.parseInt(json.optString("index")));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view instanceof TextView) {
                        ((TextView) view).setText(json.optString("changeName"));
                        ((TextView) view).setTextColor(Color.parseColor(json.optString("changeColor")));
                    } else if (view instanceof ImageView) {
                        ((ImageView) view).setImageResource(titleLayout.getImageRes(json.optString("imageName")));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据处理流程返回信息
     *
     * @param params 参数
     */
    public void setPassParams(String params) {
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject json = new JSONObject(params);
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = json.get(key);
                    returnParamsMap.put(key, value.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 点击系统返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        sendResult();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pull-to-refresh reloads the page; it is only reachable when doBusiness registered this
     * listener.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        webView.reload();
    }

    /**
     * Maps vertical scroll to title opacity: 0 up to 10px, 255 above the title height less 10dp,
     * linear in between. With titleHeight 150 and t 80, alpha is 70*255/140 = 127 and the text
     * becomes grey 128. The middle branch runs only when 10 < t <= titleHeight, so its divisor is
     * never zero.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {

        //变色
        int titleHeight = titleLayout.getHeight() - DimensionUtils.dp2px(10);
        if (t <= 10) {
            titleAlpha = 0;
        } else if (t > titleHeight) {
            titleAlpha = 255;
        } else {
            int changes = (t - 10);
            titleAlpha = changes * 255 / (titleHeight - 10);
        }

        // At 0 the bar is transparent with white text and icons; at 255 it is opaque with black
        // text and #666666 icons; in between, the grey of text and icons darkens as the bar fades
        // in.
        if (titleAlpha <= 0) {
            // 设置默认标题背景色
            titleLayout.setViewBackgroundAlpha(0);
            // 设置默认标题栏文字颜色
            titleText.setTextColor(Color.argb(255, 255, 255, 255));
            // 设置默认左右按钮着色
            tintNavIcons(Color.parseColor("#ffffff"));
        } else if (titleAlpha >= 255) {
            // 设置默认标题背景色
            titleLayout.setViewBackgroundAlpha(255);
            // 设置默认标题栏文字颜色
            titleText.setTextColor(Color.argb(255, 0, 0, 0));
            // 设置默认左右按钮着色
            tintNavIcons(Color.parseColor("#666666"));
        } else {
            // 设置默认标题背景色
            titleLayout.setViewBackgroundAlpha(titleAlpha);

            titleText.setTextColor(Color.argb(255, 255 - titleAlpha, 255 - titleAlpha, 255 - titleAlpha));
            // 设置默认左右按钮着色
            tintNavIcons(Color.argb(255, 255 - titleAlpha, 255 - titleAlpha, 255 - titleAlpha));
        }
    }

    /**
     * 着色标题栏左右按钮
     *
     * @param color 颜色值
     */
    private void tintNavIcons(int color) {
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        int count;
        count = leftLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = leftLayout.getChildAt(i);
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(filter);
            }
        }

        count = rightLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = rightLayout.getChildAt(i);
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(filter);
            }
        }
    }

    /**
     * Every result goes to both media control centers first. Request 1 passes the "barCode" extra
     * to the JS scan callback and 3000 completes the pending JS handler with the "tag" extra; both
     * need data. For 9527 the page reloads when refresh-on-go-back is "1", and the "returnParams"
     * extra is stored for getParams.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 音视频
        systemFunction.getMediaControlCenter().onActivityResult(requestCode, resultCode, data);
        jsApiManager.getMediaControlCenter().onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            jsApiManager.onScan(data.getStringExtra("barCode"));
        } else if (requestCode == 3000 && data != null) {
            jsApiManager.getDsHandler().complete(data.getStringExtra("tag"));
        }

        String refreshForGoBack = linkInfo.getRefreshForGoBack();
        switch (requestCode) {
            case 9527:
                if ("1".equals(refreshForGoBack)) {
                    reloadPages();
                }
                if (data != null) {
                    returnParams = data.getStringExtra("returnParams");
                }
                break;
        }
    }

    /**
     * WebViewClient定制
     */
    private class ContainerWebViewClient extends WebViewClient {

        /**
         * Context used by the request-based override to start the call.
         */
        private Context context;

        public ContainerWebViewClient(Context context) {
            this.context = context;
        }

        /**
         * A normal finish cancels the timeout; after an error or a timeout the placeholder stays
         * up until the next page start.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!pageError && !pageTimedOut) {
                handler.removeCallbacks(timeoutRunnable);
                pageTimedOut = false;
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            try {
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
                    Uri uri = request.getUrl();
                    String url = uri.toString();
                    if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                        String phoneNum = url.substring("tel:".length()).replaceFirst("^/+", "");
                        PhoneUtils.gotoCallPhone(context, phoneNum);
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures replace the page; a failed sub-resource such as an image
            // leaves it shown.
            if (request.isForMainFrame()) {

                pageError = true;
                webView.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The older error callback acts only up to Marshmallow, so newer versions are handled
            // by the request-based one.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {

                pageError = true;
                webView.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
            // 证书校验失败时终止加载
            sslErrorHandler.cancel();
        }

        /**
         * The string form dials tel: links the same way on any version, with this activity as the
         * context.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {

                if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                    String phoneNum = url.substring("tel:".length()).replaceFirst("^/+", "");
                    PhoneUtils.gotoCallPhone(WebContainerActivityTwo.this, phoneNum);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            progressBar.setVisibility(url.startsWith("file:///android") ? View.GONE : View.VISIBLE);
            handler.removeCallbacks(timeoutRunnable);
            pageError = false;
            pageTimedOut = false;
            webView.setVisibility(View.VISIBLE);
            stateView.setVisibility(View.GONE);
            handler.postDelayed(timeoutRunnable, 1000 * 30);
        }
    }

}
