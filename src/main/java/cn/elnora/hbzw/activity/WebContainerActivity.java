/*
 * Shows a web page described by the LinkInfoNew "data" extra in a ScrollWebView and connects it to
 * native features: injected JavaScript objects, a configurable title bar, pull-to-refresh,
 * swipe-back, file picking, favorites, identity-certification reminders and the EsscSDK electronic
 * card flow. initIntent must supply linkInfo before initView and doBusiness read it, and
 * doBusiness configures the title bar and refresh layout before initWebView injects the bridge
 * objects and loads the page. Each request built here goes through HttpClient2 with a string tag
 * and this activity as callback, so onSuccess and onFailure dispatch every response by that tag.
 * Page-load state is shared between loadFailed, timedOut and timeoutTask, while passParams,
 * preParams and returnParams carry data between the page, the previous screen and child screens,
 * with sendResult writing the activity result before several of the exit paths.
 */
package cn.elnora.hbzw.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.bridge.JsBridge;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.app.UserSession;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.constant.HtmlUrl;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.jsapi.JsApiManager;
import cn.elnora.hbzw.jsapi.NetworkRequest;
import cn.elnora.hbzw.jsapi.SystemFunction;
import cn.elnora.hbzw.jsapi.ViewShow;
import cn.elnora.hbzw.model.AgreementInfo;
import cn.elnora.hbzw.model.LinkInfoNew;
import cn.elnora.hbzw.model.LocationInfo;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.model.MoudleBean;
import cn.elnora.hbzw.model.NaviTitleStyle;
import cn.elnora.hbzw.model.ServiceItemBean;
import cn.elnora.hbzw.model.SheetItem;
import cn.elnora.hbzw.model.SociaUserInfo;
import cn.elnora.hbzw.model.TitleButtonItem;
import cn.elnora.hbzw.utils.CommonUtils;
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
import cn.elnora.hbzw.widget.ServiceShareDialog;
import cn.elnora.hbzw.widget.XChooseDialog;
import cn.elnora.hbzw.widget.XMoreCloseButton;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * The activity is its own listener for HTTP responses, the EsscSDK result, title-bar clicks,
 * pull-to-refresh, the service nav buttons and web scrolling, so each of those paths ends in a
 * method of this class and shares the fields below.
 */
public class WebContainerActivity extends BaseActivity implements JsBridge.JsBridgeListener, ResponseCallback<JsonObject>, ESSCCallBack,
        XTitleLayout.OnIconClickListener, OnRefreshListener, XMoreCloseButton.OnBtnClickListener, ScrollWebView.OnScrollChangedListener {

    private ScrollWebView webView;
    private SmartRefreshLayout refreshLayout;
    private LinkInfoNew linkInfo;
    private JsBridge jsBridge;
    private XTitleLayout titleLayout;
    private SwipeBackLayout swipeBackLayout;
    private ProgressBar progressBar;
    private XMoreCloseButton moreCloseButton;
    /**
     * Created during construction on the UI thread, so it posts to the main looper; in this class
     * it only schedules and cancels timeoutTask.
     */
    private Handler handler = new Handler();
    /**
     * onReceivedError sets loadFailed and timeoutTask sets timedOut; onPageStarted clears both,
     * and onPageFinished only reveals the page when both are still false.
     */
    private boolean loadFailed;    // webview 网络错误标识
    private boolean timedOut;   // webview 超时标识
    private View stateView;
    private UserSession userSession;    // 当前用户信息
    private ValueCallback<Uri[]> filePathCallback;  // 文件路径回调
    private String returnParams;    // 原生方法返回参数
    /**
     * JSON of lastPageParams, or "" when the link carried none; getParams returns it for the "pre"
     * prefix, while returnParams is only filled by a result for request code 9527.
     */
    private String preParams;
    private WebSettings webSettings;
    private MediaControlCenter mediaControlCenter;
    /**
     * Only assigned for service pages (pageType "1"), so on other pages it stays null and every
     * "1".equals(pageLevel) check is false.
     */
    private String pageLevel;
    private String authNotice;  // 认证提示信息
    private Dialog authDialog;  // 引导跳转身份认证提示框
    private ServiceItemBean serviceItem;
    /**
     * Updated by the collect_status, add_favorite and delete_favorite responses; it chooses
     * between add and delete and picks the label of the third item in the more-menu.
     */
    private boolean isCollected;

    /**
     * Filled by setPassParams and serialised by sendResult into the "returnParams" result extra;
     * entries are merged and never cleared.
     */
    private Map<String, String> passParams = new HashMap<>();
    private ViewShow viewShow;
    private SystemFunction systemFunction;
    private JsApiManager jsApiManager;
    /**
     * Parameters handed over from the previous page; favorites, collection status and service-info
     * requests all return early when it is null.
     */
    private Map<String, Object> lastPageParams;
    /**
     * Saved by onHandlerCenter; receiveEvent ignores code 20 until it is set, because it needs the
     * title name and JS method from it.
     */
    private NaviTitleStyle naviStyle;
    /**
     * city, town and areaId start from stored preferences and are replaced when a code 20 event
     * arrives from area selection.
     */
    private String city = SPUtils.getString("city");
    private String town = SPUtils.getString("town");
    private String areaId = SPUtils.getString("areaId");
    /**
     * Default value only; receiveEvent rebuilds it from the stored "lat" and "lng" preferences as
     * "lat,lng" before sending it to the page.
     */
    private String location = "30.5523430000,114.3480180000";


    /**
     * The first argument is used as the response tag and the second goes to queryAgreementState;
     * onResume calls it with "Speech_civilization_protocol" and "5", and onSuccess stores the
     * returned agreement state under that same preference key.
     */
    private void postRequest(String searchRequest, String pageNum) {
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApi().queryAgreementState(pageNum), searchRequest, this);
    }

    /**
     * 解绑电子证
     */
    private void requestElectronicUnBind() {
        // Body is {"userId": ...}; onSuccess has no branch for the "electronicUnBind" tag, so a
        // success changes nothing more here, while a failure shows the server message through
        // onFailure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userSession.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApi().electronicUnBind(body), "electronicUnBind", this);
    }

    /**
     * Sends {"userId": ...}; the "electronicUser" branch of onSuccess turns the answer into a
     * signature and starts the EsscSDK, whose outcome returns through onESSCResult.
     */
    private void requestElectronicUser() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userSession.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApi().electronicUser(body), "electronicUser", this);
    }

    /**
     * 身份认证服务提醒
     */
    private void requestInterimNotice() {
        // Always sends state "0"; the "InterimNotice" branch of onSuccess shows the certification
        // dialog only when the answer's data.state is also "0".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApi().interimNotice(body), "InterimNotice", this);
    }

    /**
     * 初始化左滑返回
     */
    private void initSwipeBack() {
        // Swipe-back works only from the left edge; when the drag reports state 2 the result is
        // written through sendResult, so the caller receives passParams even when the page is
        // closed by swiping.
        swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
                if (state == 2) {
                    sendResult();
                }
            }

            @Override
            public void onScrollOverThreshold() {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {

            }
        });
        setSwipeBackEnable(true);
    }

    /**
     * Builds {"index":["1"]} and asks viewShow to refresh that page synchronously; it runs after
     * adding or removing a favorite so the web page reflects the new collection state.
     */
    private void refreshViewPage() {
        JSONObject req = new JSONObject();
        JSONArray index = new JSONArray();
        index.put("1");
        try {
            req.put("index", index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        viewShow.refreshTheSpecifiedPageSync(req);
    }

    private void showAuthDialog() {
        // Skipped while the activity is finishing, so no dialog is attached to a window that is
        // going away.
        if (isFinishing()) return;
        // One Dialog is reused across calls, but its content is re-inflated each time so the text
        // follows the latest authNotice; with an empty notice the layout's default text stays.
        if (authDialog == null) {
            authDialog = new Dialog(this);
        }
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_goto_auth, null);
        Button btnGotoAuth = dialogView.findViewById(R.id.btn_goto_auth);
        TextView tvDeadline = dialogView.findViewById(R.id.tv_deadline);
        if (!TextUtils.isEmpty(authNotice)) {
            tvDeadline.setText(authNotice);
        }
        authDialog.setContentView(dialogView);
        // Neither outside touches nor back dismiss it; onResume dismisses it once the user's cert
        // level is no longer "1".
        authDialog.setCanceledOnTouchOutside(false);
        authDialog.setCancelable(false);
        Window window = authDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        btnGotoAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isNotFastClick guards against opening the certification page twice from a double
                // tap.
                if (CommonUtils.isNotFastClick()) {
                    LinkInfoUtils.startLinkActivity(v.getContext(), HtmlUrl.MINE_ID_CARD_CERTIFY, "身份证认证");
                }
            }
        });
        authDialog.show();
    }

    private void initWebView() {
        // Appends "ehbClient" with no separator, so a user agent ending in "Safari/537.36" becomes
        // "Safari/537.36ehbClient"; pages can look for that marker.
        webSettings = webView.getSettings();
        String userAgent = webSettings.getUserAgentString();
        webSettings.setUserAgentString(userAgent + "ehbClient");
        //允许https和http 混用
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(0);
        }

        /**
         * 优先加载用户可视的页面
         */
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        /**
         * 设置背景颜色 透明
         */
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        webSettings.setSavePassword(false);

        // Remote debugging of web contents is on only when the app is built with the debuggable
        // flag.
        DWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        //原生插件注入
        NetworkRequest networkRequest = new NetworkRequest();//网络请求
        // Four objects are exposed under the namespaces networkRequest, systemFunction, viewShow
        // and zwfw; systemFunction, viewShow and jsApiManager are kept in fields because
        // onActivityResult, onShowFileChooser and refreshViewPage use them later.
        webView.addJavascriptObject(networkRequest, "networkRequest");
        systemFunction = new SystemFunction();//系统功能
        webView.addJavascriptObject(systemFunction, "systemFunction");
        viewShow = new ViewShow();//页面跳转
        webView.addJavascriptObject(viewShow, "viewShow");
        jsApiManager = new JsApiManager();
        webView.addJavascriptObject(jsApiManager, "zwfw");

        // 加载页面
        String linkUrl = linkInfo.getLinkUrl();
        LogUtils.i("linkUrl", linkUrl);
        progressBar.setVisibility(linkUrl.startsWith("file:///android") ? View.GONE : View.VISIBLE);
        webView.loadUrl(linkUrl);
        webView.setWebViewClient(new WebPageClient(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, final int progress) {
                super.onProgressChanged(view, progress);
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is stored and handed to systemFunction's MediaControlCenter, which
                // opens the picker; the chosen files come back through onActivityResult, which
                // forwards every result to that center. Returning true tells the web view the
                // callback will be answered.
                WebContainerActivity.this.filePathCallback = filePathCallback;
                mediaControlCenter = systemFunction.getMediaControlCenter();
                mediaControlCenter.setFilePathCallback(filePathCallback);
                mediaControlCenter.selectFile();
                return true;
            }
        });
    }

    public void addFavorite() {
        // Returns without a request when there are no page parameters; a missing "id", "name" or
        // "areaName" leaves that key out, because JSONObject.put with a null value removes the
        // mapping.
        if (lastPageParams == null) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "1");
            jsonObject.put("relatedId", lastPageParams.get("id"));
            jsonObject.put("content", lastPageParams.get("name"));
            jsonObject.put("region", lastPageParams.get("areaName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApi().addFavorite(body), "add_favorite", this);
    }


    /**
     * conf is JSON such as
     * {"location":"right","index":"0","changeName":"Edit","changeColor":"#333333"}, which retitles
     * and recolors the first right button; an ImageView button instead gets the drawable looked up
     * by imageName. Bad JSON, a non-numeric index or an out-of-range position is caught and only
     * printed, and a view that is neither TextView nor ImageView is left unchanged.
     */
    public void changeTitleButton(String conf) {
        try {
            JSONObject jsonObject = new JSONObject(conf);
            String buttonLocation = jsonObject.optString("location");
            String index = jsonObject.optString("index");
            int pos = Integer.parseInt(index);
            String imageName = jsonObject.optString("imageName");
            String changeName = jsonObject.optString("changeName");
            String changeColor = jsonObject.optString("changeColor");

            if ("left".equals(buttonLocation)) {
                View view = titleLayout.getLeftButtons().get(pos);
                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    // View changes are posted with runOnUiThread so the method works when called
                    // off the UI thread; Color.parseColor runs inside the posted runnable, outside
                    // this try, so changeColor must be a parseable color.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv.setText(changeName);
                            tv.setTextColor(Color.parseColor(changeColor));
                        }
                    });
                } else if (view instanceof ImageView) {
                    ImageView iv = (ImageView) view;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int imageRes = titleLayout.getImageRes(imageName);
                            iv.setImageResource(imageRes);
                        }
                    });
                }
            } else if ("right".equals(buttonLocation)) {
                View view = titleLayout.getRightButtons().get(pos);
                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv.setText(changeName);
                            tv.setTextColor(Color.parseColor(changeColor));
                        }
                    });
                } else if (view instanceof ImageView) {
                    ImageView iv = (ImageView) view;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int imageRes = titleLayout.getImageRes(imageName);
                            iv.setImageResource(imageRes);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteFavorite() {
        // Same guard and relatedId as addFavorite; only type and relatedId are sent, and success
        // clears isCollected in onSuccess.
        if (lastPageParams == null) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "1");
            jsonObject.put("relatedId", lastPageParams.get("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApi().deleteFavorite(body), "delete_favorite", this);
    }

    /**
     * 页面加载回调
     */
    private class WebPageClient extends WebViewClient {
        /**
         * Used only by the request-based shouldOverrideUrlLoading overload to start the phone
         * call.
         */
        private Context context;

        public WebPageClient(Context context) {
            this.context = context;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            LogUtils.i(WebContainerActivity.class.getName(), "---------------onPageStarted---------------");
            progressBar.setVisibility(url.startsWith("file:///android") ? View.GONE : View.VISIBLE);
            // A new load clears both flags and restarts the 30 second (30 * 1000 ms) timer;
            // removing the old callback first keeps a redirect chain from stacking several timers.
            loadFailed = false;
            timedOut = false;
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask, 30 * 1000);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.i(WebContainerActivity.class.getName(), "---------------onPageFinished---------------");
            // After a failure or timeout the state view stays up even if the page later finishes;
            // only a clean load hides it and shows the web view again.
            if (!loadFailed && !timedOut) {
                handler.removeCallbacks(timeoutTask);
                timedOut = false;
                webView.setVisibility(View.VISIBLE);
                stateView.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i(WebContainerActivity.class.getName(), "---------------shouldOverrideUrlLoading---------------");
            if (!TextUtils.isEmpty(url)) {
                /**
                 * 处理打电话
                 */
                if (url.startsWith("tel:")) {
                    try {
                        String phoneNum = url.substring("tel:".length()).replaceFirst("^/+", "");
                        PhoneUtils.gotoCallPhone(WebContainerActivity.this, phoneNum);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * 微信支付宝
                 */
                if (url.contains("alipays://platformapi") || url.contains("weixin://wap/pay")) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            LogUtils.i(WebContainerActivity.class.getName(), "---------------shouldOverrideUrlLoading---------------");
            String url = request.getUrl().toString();
            if (Build.VERSION.SDK_INT > 21) {
                if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                    try {
                        String phoneNum = url.substring("tel:".length()).replaceFirst("^/+", "");
                        PhoneUtils.gotoCallPhone(context, phoneNum);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!TextUtils.isEmpty(url) && url.contains("alipays://platformapi")) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.ToastShort("未安装支付宝APP");
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, request);
        }

        @Override
        @TargetApi(23)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame()) {
                loadFailed = true;
                webView.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The legacy callback only acts on SDK 23 and below; on newer versions the main-frame
            // check of the request-based overload alone decides whether the error view appears.
            if (Build.VERSION.SDK_INT <= 23) {
                loadFailed = true;
                webView.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // 证书校验失败时不继续加载
            sslErrorHandler.cancel();
        }

    }

    /**
     * Fires 30 seconds after a load starts unless onPageFinished removes it; it shows the state
     * view and sets timedOut so a late finish does not bring the page back.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            stateView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web_container;
    }


    @Override
    protected void initIntent() {
        // Without the "data" parcel the activity shows a toast and finishes, since every later
        // step reads linkInfo.
        linkInfo = getIntent().getParcelableExtra("data");
        if (linkInfo == null) {
            ToastUtils.ToastShort("参数错误");
            finish();
            return;
        }
        // Every page except the search page resizes for the keyboard and starts with it hidden;
        // the search page keeps the window's default input mode.
        if (!linkInfo.getLinkUrl().contains("search/searchPage.html")) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    @Override
    protected void initView() {
        // 页面淡入动画
        View view = findViewById(R.id.root_layout);
        // Fades the root layout in from transparent to opaque over 1000 ms.
        AlphaAnimation aa = new AlphaAnimation(0.0F, 1.0F);
        aa.setDuration(1000L);
        view.startAnimation(aa);
        refreshLayout = findViewById(R.id.refreshLayout);
        progressBar = findViewById(R.id.pb_loading);
        stateView = findViewById(R.id.state_view);
        stateView.setBackgroundColor(Color.parseColor("#ffffff"));
        webView = findViewById(R.id.webview);
        //设置titleBar
        titleLayout = findViewById(R.id.title_layout);
        String naviColor = linkInfo.getNaviColor();
        // Only a seven-character value such as "#1A73E8" is applied; "#FFF", "#801A73E8" or an
        // empty value keep the default background.
        if (!TextUtils.isEmpty(naviColor) && naviColor.length()==7) {
            titleLayout.setTitleBackground(naviColor);
        }
    }

    @Override
    public void onHandlerCenter(NaviTitleStyle naviTitleStyle) {
        /**
         * 跳转到AreaSelectionActivity 选择界面
         */
        naviStyle = naviTitleStyle;
        // Opened with startActivity, not for a result: the chosen area returns as a code 20 event
        // in receiveEvent, which uses the naviStyle saved here to call the page's title method.
        Intent intent = new Intent(this, AreaSelectionActivity.class);
        intent.putExtra("clssify_name", "web_city_areaid");
        intent.putExtra("clssify_cityname", city);
        intent.putExtra("clssify_townname", town);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to both media control centers first, so picker and camera
        // results reach them whatever the request code.
        systemFunction.getMediaControlCenter().onActivityResult(requestCode, resultCode, data);
        jsApiManager.getMediaControlCenter().onActivityResult(requestCode, resultCode, data);
        String refreshForGoBack = linkInfo.getRefreshForGoBack();
        // Code 1 passes the "barCode" extra to the scan handler, code 3000 completes the pending
        // DSBridge handler with the "tag" extra, and code 9527 may reload the page and stores
        // "returnParams" for getParams.
        if (requestCode == 1 && data != null) {
            jsApiManager.onScan(data.getStringExtra("barCode"));
        } else if (requestCode == 3000 && data != null) {
            jsApiManager.getDsHandler().complete(data.getStringExtra("tag"));
        }
        if (requestCode == 9527) {
            if ("1".equals(refreshForGoBack)) {
                reloadPages();
            }

            if (data != null) {
                returnParams = data.getStringExtra("returnParams");
            }
        }
    }

    // 刷新网络请求页面
    public void reloadPages() {
        webView.reload();
    }

    /**
     * 设置返回上一页的结果
     */
    public void sendResult() {
        Intent intent = new Intent();
        intent.putExtra("tag", linkInfo.getTitle());
        intent.putExtra("returnParams", GsonUtils.toJson(passParams));
        setResult(RESULT_OK, intent);
    }

    /**
     * Merges every top-level key into passParams as a string, overwriting existing keys:
     * {"n":2,"o":{"x":1}} stores "2" and "{"x":1}"; an empty string is ignored and malformed JSON
     * is caught before anything is added.
     */
    public void setPassParams(String passParmas) {
        if (!TextUtils.isEmpty(passParmas)) {
            try {
                JSONObject jsonObject = new JSONObject(passParmas);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = jsonObject.get(key);
                    passParams.put(key, value.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getParams(String prefix) {
        // Any prefix other than "pre", including null, returns returnParams, which stays null
        // until a 9527 result has arrived.
        return "pre".equals(prefix) ? preParams : returnParams;
    }

    @Override
    protected void doBusiness() {
        userSession = UserSession.getInstance();
        // Pull-to-refresh and over-scroll drag are enabled only when refreshFordropdown is "1";
        // otherwise the listener is removed as well.
        if ("1".equals(linkInfo.getRefreshFordropdown())) {
            refreshLayout.setEnableOverScrollDrag(true);
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setOnRefreshListener(this);
        } else {
            refreshLayout.setEnableOverScrollDrag(false);
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setOnRefreshListener(null);
        }
        lastPageParams = linkInfo.getParDicForLastPage();
        if (lastPageParams != null) {
            preParams = GsonUtils.toJson(lastPageParams);
        } else {
            preParams = "";
        }
        // Service pages (pageType "1") use the compact service nav bar: level "1" follows
        // scrolling for its style and loads service info, level "2" fixes style "2". Other pages
        // build the normal title bar from the link's button lists and hide it when hideNavi is
        // "hidden".
        if ("1".equals(linkInfo.getPageType())) {
            pageLevel = linkInfo.getPageLevel();
            titleLayout.showServiceNavBar();
            moreCloseButton = titleLayout.getNavMoreClose();
            moreCloseButton.setNavTitle(linkInfo.getTitle());
            moreCloseButton.setOnBtnClickListener(this);
            if ("1".equals(pageLevel)) {
                webView.setOnScrollChangedListener(this);
                requestServiceInfo();
            } else if ("2".equals(pageLevel)) {
                moreCloseButton.refreshNavStyle("2");
            }
        } else {
            titleLayout.setTitle(linkInfo.getTitle(), linkInfo.getLeftTitle(), linkInfo.getNaviTitleStyle());
            List<TitleButtonItem> leftBarButtonItems = linkInfo.getLeftBarButtonItems();
            titleLayout.setLeftLayout(leftBarButtonItems);
            List<TitleButtonItem> rightBarButtonItems = linkInfo.getRightBarButtonItems();
            titleLayout.setRightLayout(rightBarButtonItems);
            titleLayout.setOnIconClickListener(this);
            if ("hidden".equals(linkInfo.getHideNavi())) {
                titleLayout.setVisibility(View.GONE);
            }
        }
        // The web view is loaded only after the title bar and parameters are ready, and the
        // JsBridge is attached to it afterwards.
        initWebView();
        jsBridge = new JsBridge(webView);
        jsBridge.setListener(this);
    }

    public void gotoCivilizationAgreement() {
        // Opens the agreement page with entryName "juge" and, when known, the current service id,
        // so that page can continue to the evaluation.
        LinkInfoNew linkInfoNew = new LinkInfoNew();
        linkInfoNew.setTitle("言论文明协议");
        Map<String, Object> params = new HashMap<>();
        params.put("entryName", "juge");
        if (lastPageParams != null) {
            params.put("id", lastPageParams.get("id"));
        }
        linkInfoNew.setParDicForLastPage(params);
        linkInfoNew.setLinkUrl(HtmlUrl.INTERACTION_CIVILIZATION_AGREEMENT);
        LinkInfoUtils.startLinkActivity(this, linkInfoNew);
    }

    private void openServiceLink(String type) {
        // The type string is also the URL to open; nothing happens until service info has loaded
        // into serviceItem.
        if (serviceItem == null) return;
        LinkInfoNew linkInfoNew = new LinkInfoNew();
        // Only the evaluation page gets the service name as title and requires a valid login: a
        // missing login starts the login flow and an expired one is handed to handleLoginExpired,
        // both without opening the page.
        if (HtmlUrl.SERVICE_EVALUATE.equals(type)) {
            linkInfoNew.setTitle(serviceItem.getServiceName());
            if (!userSession.isLogin()) {
                userSession.gotoLogin();
                return;
            }
            if (userSession.isLoginExpired()) {
                userSession.handleLoginExpired();
                return;
            }
        }
        linkInfoNew.setLinkUrl(type);
        linkInfoNew.setPageType("1");
        linkInfoNew.setPageLevel("2");
        // The detail page is opened with reloadForLogin "1", which makes a code 1 event in that
        // page reload it.
        if (HtmlUrl.SERVICE_DETAIL.equals(type)) {
            linkInfoNew.setReloadForLogin("1");
        }
        Map<String, Object> param = new HashMap<>();
        param.put("id", serviceItem.getServiceId());
        param.put("areaId", SPUtils.getString("service_areaId"));
        linkInfoNew.setParDicForLastPage(param);
        LinkInfoUtils.startLinkActivity(this, linkInfoNew);
    }

    @Override
    public void onESSCResult(String result) {
        /**
         * 刷新当前页
         */
        String refreshForGoBack = linkInfo.getRefreshForGoBack();
        if ("1".equals(refreshForGoBack)) {
            reloadPages();
        }
        MoudleBean moudleBean = JSON.parseObject(result, MoudleBean.class);
        if (moudleBean.getActionType().equals("008")) {
            LogUtils.i("扫码支付结果回调：", moudleBean.getQrcodePay());
        }

        // Action "003" with a sign number clears the card values kept in CtyApplication's static
        // fields.
        if (!TextUtils.isEmpty(moudleBean.getSignNo()) && moudleBean.getActionType().equals("003")) {
            CtyApplication.signNO = "";
            CtyApplication.aab301 = "";
            CtyApplication.aac002 = "";
            CtyApplication.aac003 = "";
            CtyApplication.token = "";
        }
        // Action "006" with a sign number copies each non-empty value into CtyApplication and
        // keeps the previous value for any empty one.
        if (!TextUtils.isEmpty(moudleBean.getSignNo()) && moudleBean.getActionType().equals("006")) {
            if (!TextUtils.isEmpty(moudleBean.getSignNo())) {
                CtyApplication.signNO = moudleBean.getSignNo();
            }
            if (!TextUtils.isEmpty(moudleBean.getAab301())) {
                CtyApplication.aab301 = moudleBean.getAab301();
            }
            if (!TextUtils.isEmpty(moudleBean.getAac002())) {
                CtyApplication.aac002 = moudleBean.getAac002();
            }
            if (!TextUtils.isEmpty(moudleBean.getAac003())) {
                CtyApplication.aac003 = moudleBean.getAac003();
            }
            if (!TextUtils.isEmpty(moudleBean.getToken())) {
                CtyApplication.token = moudleBean.getToken();
            }
        }
        if (!TextUtils.isEmpty(moudleBean.getActionType())) {
            // Actions "001", "002" and "005" bind the card to the current user; unless this is a
            // service page, the SDK is closed and the card page replaces this one.
            if (moudleBean.getActionType().equals("001") ||
                    moudleBean.getActionType().equals("002") ||
                    moudleBean.getActionType().equals("005")) {

                /**
                 * 领取成功则绑定电子证
                 */
                requestElectronicBind(moudleBean.getSignNo(), userSession.getUserId(), moudleBean.getAab301(),
                        moudleBean.getSignLevel(), moudleBean.getSignDate(),
                        moudleBean.getValidDate());
                if (!"1".equals(linkInfo.getPageType())) {
                    EsscSDK.getInstance().closeSDK();
                    // The local variable shadows the linkInfo field, so the field still describes
                    // this page.
                    LinkInfoNew linkInfo = new LinkInfoNew();
                    linkInfo.setTitle("我的社保卡");
                    linkInfo.setLinkUrl(HtmlUrl.MINE_SOCIAL_SECURITY_CARD);
                    LinkInfoUtils.startLinkActivity(WebContainerActivity.this, linkInfo);
                    finish();
                }
            } else if (moudleBean.getActionType().equals("003")) {
                requestElectronicUnBind();
                if (!"1".equals(linkInfo.getPageType())) {
                    EsscSDK.getInstance().closeSDK();
                    LinkInfoNew linkInfo = new LinkInfoNew();
                    linkInfo.setTitle("领取电子社保卡");
                    linkInfo.setLinkUrl(HtmlUrl.MINE_SOCIAL_SECURITY_CARD_APPLY);
                    LinkInfoUtils.startLinkActivity(WebContainerActivity.this, linkInfo);
                    finish();
                }
            }
        }
    }

    @Override
    public void onClickLeft(TitleButtonItem item) {
        if ("1".equals(item.getIsNativeMethod())) {
            String buttonIcon = item.getButtonIcon();
            if ("back".equals(buttonIcon)) {
                if (webView.canGoBack()) {
                    // Pages whose URL contains "hcp" close instead of navigating back, and they
                    // close without sendResult.
                    if (linkInfo.getLinkUrl().contains("hcp")){ //不具备返回上次页面的功能
                        finish();
                    }else {
                        webView.goBack();
                    }
                } else {
                    sendResult();
                    finish();
                }
            } else if ("close".equals(buttonIcon)) {
                sendResult();
                finish();
            }
        } else {
            String buttonMethod = item.getButtonMethod();
            webView.callHandler(buttonMethod, new Object[]{});
        }
    }

    @Override
    public void onClickRight(TitleButtonItem item) {
        if ("1".equals(item.getIsNativeMethod())) {
            String buttonIcon = item.getButtonIcon();
            if ("refresh".equals(buttonIcon)) {
                webView.reload();
            } else if ("collect".equals(buttonIcon)) {
                if (userSession.checkLogin()) {
                    if (isCollected) {
                        deleteFavorite();
                    } else {
                        addFavorite();
                    }
                }
            }
        } else {
            String buttonMethod = item.getButtonMethod();
            webView.callHandler(buttonMethod, new Object[]{});
        }
    }

    /**
     * 原生搜索方法
     */
    @Override
    public void onClickSearch(NaviTitleStyle naviTitleStyle, String keyWord) {
        // Passes {"keyWord": keyWord} to the JS method named in the style's titleMethod.
        JSONObject req = new JSONObject();
        try {
            req.put("keyWord", keyWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.callHandler(naviTitleStyle.getTitleMethod(), new Object[]{req});
    }

    @Override
    public void onClickClose() {
        finish();
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }

    @Override
    public void onClickMore() {
        List<SheetItem> sheetItems = new ArrayList<>();
        sheetItems.add(new SheetItem("查看服务详情", "#606876"));
        sheetItems.add(new SheetItem("喜欢这项服务？给个评价支持一下我们吧", "#606876"));
        sheetItems.add(new SheetItem(isCollected ? "取消收藏" : "收藏这项服务", "#606876"));
        sheetItems.add(new SheetItem("推荐给朋友", "#606876"));
        XChooseDialog.builder(WebContainerActivity.this)
                .setTitle("更多功能")
                .addSheetItems(sheetItems)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnItemClickListener(new XChooseDialog.OnItemClickListener() {
                    @Override
                    public void onClickItem(SheetItem sheetItem, int position) {
                        switch (position) {
                            case 0:
                                openServiceLink(HtmlUrl.SERVICE_DETAIL);
                                break;
                            case 1:
                                if (userSession.checkLogin()) {
                                    // The agreement state defaults to "1" when it has not been
                                    // stored yet, so the agreement page comes before the
                                    // evaluation until the server reports "0".
                                    String civilizationAgreement = SPUtils.getString("Speech_civilization_protocol", "1");
                                    if ("0".equals(civilizationAgreement)) {
                                        openServiceLink(HtmlUrl.SERVICE_EVALUATE);
                                    } else {
                                        gotoCivilizationAgreement();
                                    }
                                }
                                break;
                            case 2:
                                // Removing a favorite skips the login check, while adding one
                                // requires it.
                                if (isCollected) {
                                    deleteFavorite();
                                } else {
                                    if (userSession.checkLogin()) {
                                        addFavorite();
                                    }
                                }
                                break;
                            case 3:
                                // Without loaded service info the user sees a toast and the info
                                // request is sent again, so a later tap can share it.
                                if (serviceItem == null) {
                                    ToastUtils.ToastShort("获取便民服务失败");
                                    requestServiceInfo();
                                } else {
                                    new ServiceShareDialog(WebContainerActivity.this, serviceItem).show();
                                }
                                break;
                        }
                    }
                })
                .show();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Page statistics use the link title as page name; onPause ends the timing that onResume
        // starts, so both must keep the same title.
        StatService.onPageEnd(this, linkInfo.getTitle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, linkInfo.getTitle());
        // 检查用户登录态
        if ("1".equals(pageLevel) && userSession.isLogin() && !userSession.isLoginExpired()) {
            queryCollectStatus();
        }
        String linkUrl = linkInfo.getLinkUrl();
        // Setting pages record whether notifications are enabled when handle_type is 1, reset it
        // to 0 so the check runs once, and then call the page's "pushListener" handler.
        if (linkUrl.contains("setting")) {
            int requestType = SPUtils.getInt("handle_type");
            if (requestType == 1) {
                SPUtils.put("jpush_status", NotificationManagerCompat.from(this).areNotificationsEnabled());
                SPUtils.put("handle_type", 0);
            }
            webView.callHandler("pushListener", new Object[]{});
        }
        // For valid logins the agreement state is refreshed; outside the certification page
        // itself, cert level "1" asks the server whether to remind the user, and any other level
        // dismisses a reminder still on screen.
        if (userSession.isLogin() && !userSession.isLoginExpired()) {
            postRequest("Speech_civilization_protocol", "5");
            if (!HtmlUrl.MINE_ID_CARD_CERTIFY.equals(linkUrl)) {
                if ("1".equals(userSession.getUserInfo().getUserCertLevel())) {
                    // 身份认证服务提醒
                    requestInterimNotice();
                } else {
                    if (authDialog != null && authDialog.isShowing()) {
                        authDialog.dismiss();
                    }
                }
            }
        }
    }

    public void queryCollectStatus() {
        // Returns early without page parameters; the answer's collectionStatus "0" means not
        // collected and any other value means collected.
        if (lastPageParams == null) return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "1");
            jsonObject.put("relatedId", lastPageParams.get("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApi().collectStatus(body), "collect_status", this);
    }

    @Override
    public void onSuccess(String tag, JsonObject response) {
        // Dispatches by the tag given to HttpClient2.request; tags with no case here, such as
        // "electronicBind", are ignored on success.
        switch (tag) {
            case "electronicUser":
                SociaUserInfo sociaUserInfo = GsonUtils.jsonToBean(response.getAsJsonObject("data"), SociaUserInfo.class);
                // The user's id card, name and phone are signed with the application access key,
                // and the SDK starts at the main URL followed by "?" and that signature, with this
                // activity as its callback.
                SignUtil.sign(sociaUserInfo.getIdCard(), sociaUserInfo.getName(), sociaUserInfo.getPhone(), CtyApplication.accessKey, new SignUtil.CallBackNet() {
                    @Override
                    public void onSuccess(String signAll) {
                        EsscSDK.getInstance().startSdk(WebContainerActivity.this, Biap.getInstance().getMainUrl() + "?" + signAll, WebContainerActivity.this);
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtils.e("electronicUser", "失败");

                    }
                });
                break;
            case "Speech_civilization_protocol": {
                AgreementInfo agreementInfo = GsonUtils.jsonToBean(response.getAsJsonObject("data"), AgreementInfo.class);
                SPUtils.put("Speech_civilization_protocol", agreementInfo.getAgreementState());
                break;
            }
            case "InterimNotice":
                // data must contain "state" and "content"; the content becomes the dialog text,
                // and the dialog only appears when state is "0".
                if (response.has("data")) {
                    JsonObject dataAuth = response.getAsJsonObject("data");
                    String state = dataAuth.get("state").getAsString();
                    authNotice = dataAuth.get("content").getAsString();
                    if ("0".equals(state)) {
                        showAuthDialog();
                    }
                }
                break;
            case "collect_status":
                if (response.has("collectionStatus")) {
                    String collectionStatus = response.get("collectionStatus").getAsString();
                    if ("0".equals(collectionStatus)) {
                        isCollected = false;
                    } else {
                        isCollected = true;
                    }
                }
                break;
            case "add_favorite":
                isCollected = true;
                ToastUtils.ToastShort("收藏成功");
                refreshViewPage();
                break;
            case "delete_favorite":
                isCollected = false;
                ToastUtils.ToastShort("取消成功");
                refreshViewPage();
                break;
            case "bm_service_info":
                // Closes the loading dialog opened by requestServiceInfo before storing the
                // service details used by the more-menu.
                dismissLoadingDialog();
                serviceItem = GsonUtils.jsonToBean(response.getAsJsonObject("data"), ServiceItemBean.class);
                break;
        }
    }

    @Override
    public void onFailure(ResponseData responseData) {
        dismissLoadingDialog();
        ToastUtils.ToastShort(responseData.getMessage());
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        webView.callHandler("keyboard", new Object[]{isShow});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {// 表示按返回键
            if (webView.canGoBack()){
                if (linkInfo.getLinkUrl().contains("hcp")){ //不具备返回上次页面的功能
                    finish();
                    return true;
                }else {
                    webView.goBack();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && "1".equals(linkInfo.getPageType()) && "1".equals(linkInfo.getPageLevel())) {
            sendResult();
            finish();
            overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
            return true;
        }
        // Every other key, including back on other pages, writes the result before the default
        // handling, which finishes the activity for back.
        sendResult();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bridge and cancels a pending timeout so timeoutTask cannot touch the views
        // after destruction.
        jsBridge.release();
        handler.removeCallbacks(timeoutTask);
        timedOut = false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Swipe-back and the keyboard listener are set up after super.onCreate.
        initSwipeBack();
        KeyboardWebViewUtils.assistActivity(this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads the page, which starts a new load with a new timeout.
        webView.reload();
    }

    @Override
    public boolean isRegisterEventBus() {
        // Registers for event bus messages, which arrive in receiveEvent.
        return true;
    }

    @Override
    public void receiveEvent(MessageEvent event) {
        super.receiveEvent(event);
        switch (event.getCode()) {
            case 20: {
                // Code 20 carries the chosen area: the title becomes "name·city", for example
                // "Services·CityA", and the page's title method receives city, district, areaId
                // and the stored "lat,lng" location.
                if (naviStyle == null) break;
                LocationInfo locationInfo = (LocationInfo) event.getData();
                city = locationInfo.getCity();
                areaId = locationInfo.getCityAreaId();
                town = locationInfo.getDistrict();
                TextView textView = titleLayout.findViewById(R.id.tv_title_area);
                textView.setText(MessageFormat.format("{0}·{1}", naviStyle.getTitleName(), city));
                JSONObject req = new JSONObject();
                try {
                    req.put("city", city);
                    req.put("govern_ment_district", town);
                    req.put("areaId", areaId);
                    location = SPUtils.getString("lat") + "," + SPUtils.getString("lng");
                    req.put("location", location);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                webView.callHandler(naviStyle.getTitleMethod(), new Object[]{req});
                break;
            }
            case 11: {
                // Code 11 requests the electronic card user when this is the card page, the apply
                // page or any http page.
                String linkUrl = linkInfo.getLinkUrl();
                if ((linkUrl.equals(HtmlUrl.MINE_SOCIAL_SECURITY_CARD) || linkUrl
                        .equals(HtmlUrl.MINE_SOCIAL_SECURITY_CARD_APPLY))
                        || linkUrl.startsWith("http")) {
                    requestElectronicUser();
                }
                break;
            }
            case 1:
                // Code 1 refreshes the collection status on level-1 service pages and reloads
                // pages opened with reloadForLogin "1".
                if ("1".equals(pageLevel)) {
                    queryCollectStatus();
                }
                if ("1".equals(linkInfo.getReloadForLogin())) {
                    reloadPages();
                }
                break;
        }
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int clampedX, int clampedY) {
        // At 10 px or less the nav bar uses style "0", beyond the title height style "1", and in
        // between it keeps the previous style; with a 150 px title, scrolling to 80 px changes
        // nothing.
        int titleHeight = titleLayout.getHeight();
        if (scrollY <= 10) {
            moreCloseButton.refreshNavStyle("0");
        } else if (scrollY > titleHeight) {
            moreCloseButton.refreshNavStyle("1");
        }
    }

    /**
     * The body uses the key names exactly as written, so the aab301 value goes under "aba301" and
     * the platform under "sourse" with "Android".
     */
    private void requestElectronicBind(String signNo, String userId, String aab301, String signLevel, String signDate,
                                       String validDate) {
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
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApi().electronicBind(body), "electronicBind", this);
    }

    private void requestServiceInfo() {
        // Shows the loading dialog only when a request is sent; the "bm_service_info" success or
        // onFailure closes it.
        if (lastPageParams == null) return;
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("serviceId", lastPageParams.get("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.request(httpClient.getApi().serviceInfo(body), "bm_service_info", this);
    }
}
