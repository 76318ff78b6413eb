/*
 * Shows a web page inside a DSBridge WebView, framed by a native title bar whose buttons are set
 * up from the LinkInfo passed in the launch intent. initIntent parses that LinkInfo into fields,
 * initView reads those fields to show, hide and restyle the bar, and doBusiness sends the server
 * queries and loads the page, so the three must run in that order. Every HTTP request made here
 * reports back to onSuccess or onFailure, and onSuccess branches on a string tag. Those replies
 * drive the favorite button state and can start the electronic social security card SDK, which
 * reports back through onESSCResult. A 30-second timer is shared by the WebViewClient, the refresh
 * button and onDestroy, and shows the error view when a load does not finish in time.
 */
package cn.elnora.hbzw.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.app.UserSession;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.constant.HtmlUrl;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.jsapi.JsApiManager;
import cn.elnora.hbzw.jsapi.ViewShow;
import cn.elnora.hbzw.model.FavoriteInfo;
import cn.elnora.hbzw.model.GuideDetail;
import cn.elnora.hbzw.model.LinkInfo;
import cn.elnora.hbzw.model.LinkInfoNew;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.model.MoudleBean;
import cn.elnora.hbzw.model.QueryCollection;
import cn.elnora.hbzw.model.ShareInfo;
import cn.elnora.hbzw.model.SociaUserInfo;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.KeyboardWebViewUtils;
import cn.elnora.hbzw.utils.LogUtils;
import cn.elnora.hbzw.utils.MediaControlCenter;
import cn.elnora.hbzw.utils.OldLinkInfoUtils;
import cn.elnora.hbzw.utils.PermissionUtils;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.utils.ShareUtils;
import cn.elnora.hbzw.utils.SignUtil;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.web.JsBridge;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.github.shenyuanqing.zxingsimplify.zxing.Activity.CaptureActivity;
import com.google.gson.JsonObject;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import essclib.pingan.ai.request.biap.Biap;

import hc.mhis.paic.com.essclibrary.EsscSDK;
import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;

import java.lang.reflect.Field;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

/**
 * The activity is its own listener for title-bar clicks, back requests from the JS API, keyboard
 * events from JsBridge, replies to every request it sends, and card SDK results, so all of these
 * callbacks act on the same fields.
 */
public class WebContainerActivityOld extends BaseActivity implements View.OnClickListener, JsApiManager.onBackBtnClickListener,
        JsBridge.JsBridgeListener,ResponseCallback<JsonObject>, ESSCCallBack {
    // 是否需要重新加载页面
    private boolean needReload;

    private DWebView webView;
    private RelativeLayout titleBarLayout;
    private TextView titleView;
    private ImageView backButton;
    private ImageView finishButton;
    private ImageView shareButton;
    private ImageView addButton;
    private ImageView actionButton;
    private TextView leaveWordsButton;
    private View onlyFinishLayout;

    // 加载失败布局
    private View stateView;
    private ValueCallback<Uri[]> uploadCallback;
    private LinkInfo linkInfo;
    private JsBridge jsApiHelper;
    private JsApiManager jsApiManager;
    /**
     * Copied from LinkInfo in initIntent. A value of zero hides the finish button in initView, and
     * any other value shows it.
     */
    private int showFinishButton;
    /**
     * A value of zero hides the refresh/action button at first. The button type chosen later in
     * initView can make it visible again.
     */
    private int showRefreshButton;
    /**
     * A value of 1 hides the whole title bar, and every other value shows it.
     */
    private int titleBarMode;
    /**
     * Set to true by a main-frame load error. While it is true, onPageFinished leaves the timeout
     * pending. Only the plain refresh branch of onClick clears it.
     */
    private boolean loadError;
    private WebSettings webSettings;
    /**
     * When this is non-zero, the only-finish layout is shown and a tap on it finishes the activity
     * through sendResult.
     */
    private int showOnlyFinish;
    private SwipeBackLayout swipeBackLayout;
    private String title;
    private LinearLayout focusLayout;
    private SearchView searchView;
    private MediaControlCenter mediaControlCenter;
    private GuideDetail guideDetail;
    private UserSession userInfo;
    /**
     * Holds true when the server reports the item as not collected, and true means the collect
     * button adds a favorite. It starts as false, so a tap before the collection query replies
     * takes the delete path.
     */
    private boolean notFavorite;
    /**
     * Used only on the level certification page, so that the first onResume does not reload a page
     * that has just been loaded.
     */
    private boolean first_resume = true;
    /**
     * Tied to the looper of the thread that builds the activity. It runs loadTimeoutRunnable.
     */
    private Handler handler = new Handler();
    private boolean loadTimedOut;
    /**
     * Posted 30 seconds after each page start. If onPageFinished has not removed it by then, it
     * marks the load as timed out and shows the error view on top, leaving the WebView visible.
     */
    private Runnable loadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            loadTimedOut = true;
            stateView.setVisibility(View.VISIBLE);
        }
    };

    public WebContainerActivityOld() {
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                String token = (String) message.obj;
                EsscSDK.getInstance().pullCashierDesk(WebContainerActivityOld.this, token, WebContainerActivityOld.this);
                return false;
            }
        });
        first_resume = true;
        // needReload starts as the login state at construction time, and receiveEvent can later
        // set it to true.
        needReload = UserSession.getInstance().isLogin();
    }


    /**
     * Removes the background of the SearchView's private mSearchPlate field through reflection. If
     * that field does not exist, the exception is printed and setup carries on. It then shrinks
     * the query text, and forwards every keystroke and submit to the page's js.changeInput
     * handler. Returning false leaves SearchView's own handling in place.
     */
    private void setupSearchView() {

        // Get mSearchPlate View
        Class<?> argClass = searchView.getClass();
        try {
            Field ownField = argClass.getDeclaredField("mSearchPlate");
            ownField.setAccessible(true);
            View mView = (View) ownField.get(searchView);
            mView.setBackground(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The query text view is looked up by its framework resource name because its id is not
        // public API.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = searchView.findViewById(id);
        textView.setTextSize(15);
        // On API 23 and lower, the text is also pinned to the bottom of its box.
        if (Build.VERSION.SDK_INT <= 23) {
            textView.setGravity(Gravity.BOTTOM);
        }

        SearchView.OnQueryTextListener textListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String newText) {

                webView.callHandler("js.changeInput", new Object[]{newText});
                return false;

            }

            @Override
            public boolean onQueryTextChange(String newText) {
                webView.callHandler("js.changeInput", new Object[]{newText});
                return false;
            }
        };
        searchView.setOnQueryTextListener(textListener);

    }

    //解绑电子社保卡
    private void unbindElectronic() {
        JSONObject paramsBean = new JSONObject();
        try {
            paramsBean.put("userId", userInfo.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramsBean.toString());
        //解绑
        HttpClient2 httpClient2 = HttpClient2.getInstance();
        httpClient2.request(httpClient2.getApi().electronicUnBind(body), "electronicUnBind",  this);
    }

    //获取电子社保卡用户信息
    private void queryElectronicUser() {
        JSONObject paramsBean = new JSONObject();
        try {
            paramsBean.put("userId", userInfo.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramsBean.toString());
        //获取电子社保卡用户信息
        HttpClient2 httpClient2 = HttpClient2.getInstance();
        httpClient2.request(httpClient2.getApi().electronicUser(body), "electronicUser", this);
    }

    /**
     * Turns on left-edge swipe-to-close. When the swipe is released (state 2), it sets the same
     * RESULT_OK and "tag" title extra that sendResult sets, without calling finish itself.
     */
    private void setupSwipeBack() {
        swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
                if (state == 2) { //手指释放时，退出动画正在执行
                    Intent intent = new Intent();
                    intent.putExtra("tag", linkInfo.getTitle());
                    setResult(Activity.RESULT_OK, intent);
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
     * Configures the WebView, exposes the JS API object, builds the start URL, loads it, and
     * installs the client that tracks page start, finish, errors and tel: links. It reads linkInfo
     * and webView, so initIntent and initView must have run first.
     */
    private void initWebView() {
        new ViewShow();
        webSettings = webView.getSettings();
        String userAgent = webSettings.getUserAgentString();
        // The marker is appended without a separator, so a user agent "X" becomes "XehbClient".
        webSettings.setUserAgentString(userAgent + "ehbClient");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(0);
        }
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webSettings.setSavePassword(false);
        // Remote debugging of web contents is on only when the app is built debuggable.
        DWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        jsApiManager = new JsApiManager();
        jsApiManager.setOnBackBtnClickListener(this);

        // Page scripts reach JsApiManager under the "zwfw" namespace. It calls back into
        // onClickBackBtn.
        webView.addJavascriptObject(jsApiManager, "zwfw");
        // The params are appended verbatim. For example, link "a.html" with params "?id=1" gives
        // "a.html?id=1". For urlType 0 without the HEAD_HTTP prefix, that prefix is then put in
        // front.
        String url = linkInfo.getLink();
        String params = linkInfo.getParams();
        if (!TextUtils.isEmpty(params)) {
            url += params;
        }
        if (linkInfo.getUrlType() == 0 && !url.contains(HtmlUrl.HEAD_HTTP)) {
            url = HtmlUrl.HEAD_HTTP + url;
        }

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The timer is cancelled only when the load neither failed nor timed out. After an
                // error it is still pending and fires 30 seconds after the page start.
                if (!loadError && !loadTimedOut) {
                    handler.removeCallbacks(loadTimeoutRunnable);
                    loadTimedOut = false;
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // A new timeout is posted for every page start, including redirects.
                // removeCallbacks clears all pending copies at once.
                handler.postDelayed(loadTimeoutRunnable, 30000);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This older callback acts only on API 23 and lower. On newer versions, the
                // overload that receives a WebResourceRequest handles errors and can tell whether
                // the main frame failed.
                if (Build.VERSION.SDK_INT <= 23) {
                    loadError = true;
                    webView.setVisibility(View.GONE);
                    stateView.setVisibility(View.VISIBLE);
                }
            }

            //处理https请求
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the request, so the resource fails instead of
                // loading.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    if (Build.VERSION.SDK_INT > 21) {
                        String url = request.getUrl().toString();
                        if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                            String phoneNum = url.substring("tel:".length()).replaceFirst("^/+", "");
                            callPhone(phoneNum);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any other URL, or a failure while reading it, falls back to the default
                // handling.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a main-frame failure swaps the WebView for the error view. Failed images or
                // scripts are ignored.
                if (request.isForMainFrame()) {
                    loadError = true;
                    webView.setVisibility(View.GONE);
                    stateView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                try {
                    if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                        String phoneNum = url.substring("tel:".length()).replaceFirst("^/+", "");
                        callPhone(phoneNum);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
    }

    /**
     * Returns the page title as the "tag" extra with RESULT_OK, then finishes. The back button
     * (when there is no history), the finish button, the only-finish layout, the JS back request
     * and onBackPressed all end here.
     */
    private void sendResult() {
        Intent intent = new Intent();
        intent.putExtra("tag", linkInfo.getTitle());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Uses the code and name that initIntent took from the params string, plus the user id set in
     * doBusiness. The reply is handled under "add_favorite".
     */
    public void addFavorite() {
        JSONObject paramsBean = new JSONObject();
        try {
            paramsBean.put("createrid", userInfo.getUserId());
            paramsBean.put("sxid", linkInfo.getCode());
            paramsBean.put("sxzxname", linkInfo.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramsBean.toString());
        HttpClient2 httpClient2 = HttpClient2.getInstance();
        httpClient2.request(httpClient2.getApi().addFavorite(body), "add_favorite", this);
    }

    /**
     * The reply is handled under "delete_favorite". A code of 0 there flips the button back to the
     * not-collected icon.
     */
    public void deleteFavorite() {
        JSONObject paramsBean = new JSONObject();
        try {
            paramsBean.put("sxid", linkInfo.getCode());
            paramsBean.put("createrid", userInfo.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramsBean.toString());
        HttpClient2 httpClient2 = HttpClient2.getInstance();
        httpClient2.request(httpClient2.getApi().deleteFavorite(body), "delete_favorite", this);
    }

    @Override
    protected void doBusiness() {
        userInfo = UserSession.getInstance();
        titleView.setText(linkInfo.getTitle());
        backButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        String buttonType = linkInfo.getButtonType();
        if ("collect".equals(buttonType)) {//收藏
            queryItemCollection();
            getGuideDetail();
        }
        initWebView();
        jsApiHelper = new JsBridge(webView);
        jsApiHelper.setListener(this);

    }

    /**
     * Also sent again from the share button when guideDetail is still null. The reply fills
     * guideDetail in onSuccess.
     */
    public void getGuideDetail() {
        JSONObject paramsBean = new JSONObject();
        try {
            paramsBean.put("id", linkInfo.getId());
            paramsBean.put("userid", userInfo.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramsBean.toString());
        HttpClient2 httpClient2 = HttpClient2.getInstance();
        httpClient2.request(httpClient2.getApi().guideDetail(body), "guide_detail", this);
    }

    @Override
    protected void initIntent() {
        linkInfo = getIntent().getParcelableExtra("data");
        if (linkInfo != null) {
            linkInfo.isSocialBind();
            String params = linkInfo.getParams();
            if (!TextUtils.isEmpty(params)) {
                // Expects params in the form "?id=X&code=Y&name=Z". For example,
                // "?id=7&code=AB&name=Foo" splits into three parts and gives id "7", code "AB" and
                // name "Foo". Any other number of parts leaves these LinkInfo fields unchanged.
                String[] p = params.split("&");
                if (p.length == 3) {
                    // replace removes the literal prefix wherever it occurs in the part, not only
                    // at the start.
                    String id = p[0].replace("?id=", "");
                    linkInfo.setId(id);
                    String code = p[1].replace("code=", "");
                    linkInfo.setCode(code);
                    String name = p[2].replace("name=", "");
                    linkInfo.setName(name);
                }
            }
            title = linkInfo.getTitle();
            showFinishButton = linkInfo.getClose();
            showRefreshButton = linkInfo.getRefresh();
            titleBarMode = linkInfo.getTitleBar();
            showOnlyFinish = linkInfo.getFinishBtn();
        }
    }

    @Override
    protected void initView() {
        View rootLayout = findViewById(R.id.root_layout);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1000);
        rootLayout.startAnimation(alphaAnimation);
        findViewById(R.id.loading_layout);
        stateView = findViewById(R.id.state_view);
        stateView.setBackgroundColor(Color.parseColor("#ffffff"));
        webView = findViewById(R.id.webview);
        titleBarLayout = findViewById(R.id.rl_title_bar);
        backButton = findViewById(R.id.iv_back);
        finishButton = findViewById(R.id.iv_finish);
        titleView = findViewById(R.id.tv_title);
        onlyFinishLayout = findViewById(R.id.only_finish_layout);
        shareButton = findViewById(R.id.iv_share);
        addButton = findViewById(R.id.iv_add);
        leaveWordsButton = findViewById(R.id.tv_leave_words);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        // The title is limited to three fifths of the screen, so 1080 pixels gives 648.
        layoutParams.width = screenWidth * 3 / 5;
        titleView.setLayoutParams(layoutParams);
        searchView = findViewById(R.id.searchView);
        focusLayout = findViewById(R.id.focus);
        actionButton = findViewById(R.id.iv_fresh);
        if (showFinishButton == 0) {
            finishButton.setVisibility(View.GONE);
        } else {
            finishButton.setVisibility(View.VISIBLE);
        }

        if (showRefreshButton == 0) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
        }

        if (titleBarMode == 1) {
            titleBarLayout.setVisibility(View.GONE);
        } else {
            titleBarLayout.setVisibility(View.VISIBLE);
        }
        if (showOnlyFinish == 0) {
            onlyFinishLayout.setVisibility(View.GONE);
        } else {
            onlyFinishLayout.setVisibility(View.VISIBLE);
            onlyFinishLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendResult();
                }
            });
        }

        // The button type decides the action button's role. "scan" shows a scan icon, "collect"
        // shows a favorite icon next to share, "search" replaces the title with the search view,
        // and any other value hides share and search.
        String buttonType = linkInfo.getButtonType();
        if ("scan".equals(buttonType)) {
            shareButton.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setImageResource(R.drawable.icon_scan);
        } else if ("collect".equals(buttonType)) {
            shareButton.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
            focusLayout.setVisibility(View.GONE);
            actionButton.setImageResource(R.drawable.icon_collect_normal);
        } else if ("search".equals(buttonType)) {
            shareButton.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            focusLayout.setVisibility(View.VISIBLE);
            setupSearchView();
        } else {
            shareButton.setVisibility(View.GONE);
            focusLayout.setVisibility(View.GONE);
        }

        String link = linkInfo.getLink();
        String title = linkInfo.getTitle();
        // Only these three action pages show the add button. Its click handler derives a
        // submit-page link by cutting the link at ".html", which these links contain.
        if (link.contains("mine/action/action_zx.html") ||
                link.contains("mine/action/action_jy.html") ||
                link.contains("mine/action/action_ts.html")) {
            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(this);
        }
        // This exact title turns on the leave-words button, which opens the fixed message page.
        if (title.equals("长江大保护留言板")) {
            leaveWordsButton.setVisibility(View.VISIBLE);
            leaveWordsButton.setOnClickListener(this);
        }
        // Any link containing "mine" gets the white-on-background title styling and matching
        // icons.
        if (link.contains("mine")) {
            titleBarLayout.setBackgroundResource(R.drawable.mine_title_bg);
            titleView.setTextColor(Color.parseColor("#ffffff"));
            backButton.setImageResource(R.drawable.icon_mine_left_arrow);
            addButton.setImageResource(R.drawable.icon_mine_interaction_add);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web_container_old;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        jsApiManager.getMediaControlCenter().onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3000) {
            if (data != null) {
                String tag = data.getStringExtra("tag");
                // Sends the "tag" title returned by a child page back to the JS call that is
                // waiting. This is skipped when there is no handler or no data.
                CompletionHandler<String> completionHandler = jsApiManager.getDsHandler();
                if (completionHandler != null) {
                    completionHandler.complete(tag);
                }
            }
        } else if (requestCode == 3001) { //选择定位信息
            // The location is read from the shared application field that the location picker
            // fills, and it is passed to the waiting JS call.
            String locationInfo = CtyApplication.locationInfo;
            CompletionHandler<String> completionHandler = jsApiManager.getDsHandler();
            completionHandler.complete(locationInfo);
        } else if (requestCode == 1) {
            if (data == null) {
                return;
            }
            String barCodeUrl = data.getStringExtra("barCode");
            if (barCodeUrl.contains("http://zwfw")) {
                Intent intent = new Intent(this, WebContainerActivity.class);
                LinkInfoNew linkInfo = new LinkInfoNew();
                linkInfo.setLinkUrl(barCodeUrl);
                linkInfo.setTitle("办事指南详情页");
                intent.putExtra("data", linkInfo);
                startActivity(intent);
            } else {
                ToastUtils.ToastShort("请前往湖北政务服务官网扫描“办事指南”二维码！");
            }
        } else if (requestCode == 9 && needReload) {
            webView.reload();
        }

    }

    @Override
    public void onBackPressed() {
        sendResult();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    sendResult();
                }
                break;
            case R.id.iv_finish:
                sendResult();
                break;
            case R.id.iv_fresh:
                String buttonType = linkInfo.getButtonType();
                if ("collect".equals(buttonType)) {
                    if (notFavorite) {
                        if (CommonUtils.isNotFastClick()) {
                            // Adding needs a logged-in user. checkLogin decides, and when it
                            // returns false nothing is sent.
                            if (userInfo.checkLogin()) {
                                addFavorite();
                            }
                        }
                    } else {
                        deleteFavorite();
                    }
                } else if ("scan".equals(buttonType)) {
                    // The camera permission must be granted before the scanner starts. Its result
                    // comes back as request code 1.
                    PermissionUtils.getInstance().requestPermission(this, new PermissionUtils.OnRequestPermissionListener() {
                        @Override
                        public void onGranted() {
                            startActivityForResult(new Intent(WebContainerActivityOld.this, CaptureActivity.class), 1);
                        }

                        @Override
                        public void onDenied() {
                            ToastUtils.ToastShort("权限拒绝，无法使用");
                        }
                    }, Manifest.permission.CAMERA);
                } else {
                    // Plain refresh: cancels the timeout, clears both failure flags and shows the
                    // WebView again before reloading, so the next page start posts a fresh timer.
                    handler.removeCallbacks(loadTimeoutRunnable);
                    loadTimedOut = false;
                    loadError = false;
                    webView.setVisibility(View.VISIBLE);
                    stateView.setVisibility(View.GONE);
                    webView.reload();
                }
                break;
            case R.id.iv_share:
                if (CommonUtils.isNotFastClick()) {
                    // If the guide detail has not arrived yet, it is requested again and the user
                    // is told to retry. The share dialog opens on a later tap.
                    if (guideDetail == null) {
                        getGuideDetail();
                        ToastUtils.ToastShort("获取分享信息失败");
                    } else {
                        ShareInfo shareInfo = new ShareInfo();
                        shareInfo.setShareTitle(linkInfo.getName());
                        shareInfo.setShareSummary("湖北政务服务网");
                        shareInfo.setShareImage("http://share.example:8050/group2/M00/00/36/wKhN1FvWpS2AbujWAAAr4xc13l0809.jpg");
                        shareInfo.setShareUrl("");
                        CompletionHandler<String> completionHandler = jsApiManager.getDsHandler();
                        new ShareUtils(completionHandler, shareInfo).showShareDialog();
                    }
                }
                break;
            case R.id.iv_add:
                if (CommonUtils.isNotFastClick()) {
                    LinkInfo info = new LinkInfo();
                    // Every "的" in the title becomes "要", and ".../action_zx.html" becomes
                    // ".../action_zx_submit.html".
                    String title = linkInfo.getTitle().replace("的", "要");
                    info.setTitle(title);
                    String s = linkInfo.getLink();
                    String link = s.substring(0, s.lastIndexOf(".html"));
                    info.setLink(link + "_submit.html");
                    // Links that start with http are marked as urlType 1, so initWebView in the
                    // new page does not add HEAD_HTTP.
                    if (info.getLink().startsWith("http")) {
                        info.setUrlType(1);
                    } else {
                        info.setUrlType(0);
                    }
                    OldLinkInfoUtils.startLinkActivity(v.getContext(), info);
                }
                break;
            case R.id.tv_leave_words:
                if (CommonUtils.isNotFastClick()) {
                    LinkInfo info = new LinkInfo();
                    info.setTitle("留言");
                    info.setLink(HtmlUrl.RIVER_PROTECT_LEAVE_MESSAGE);
                    if (info.getLink().startsWith("http")) {
                        info.setUrlType(1);
                    } else {
                        info.setUrlType(0);
                    }
                    OldLinkInfoUtils.startLinkActivity(v.getContext(), info);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickBackBtn() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    sendResult();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupSwipeBack();
        KeyboardWebViewUtils.assistActivity(this);
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        jsApiHelper.release();
        handler.removeCallbacks(loadTimeoutRunnable);
        loadTimedOut = false;

    }

    @Override
    public void onESSCResult(String actionType) {
        final MoudleBean moudleBean = JSON.parseObject(actionType, MoudleBean.class);
        if (!TextUtils.isEmpty(moudleBean.getSignNo()) && moudleBean.getActionType().equals("003")) {
            CtyApplication.signNO = "";
            CtyApplication.aab301 = "";
            CtyApplication.aac002 = "";
            CtyApplication.aac003 = "";
            CtyApplication.token = "";
        }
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
            if (moudleBean.getActionType().equals("001") ||
                    moudleBean.getActionType().equals("002") ||
                    moudleBean.getActionType().equals("005")) {
                // The bind request uses this activity as its callback even though finish follows
                // straight away. Its "electronicBind" reply is ignored in onSuccess.
                bindSocialCard(moudleBean.getSignNo(), userInfo.getUserId(), moudleBean.getAab301(), moudleBean.getSignLevel(), moudleBean.getSignDate(), moudleBean.getValidDate());
                EsscSDK.getInstance().closeSDK();
                LinkInfo info = new LinkInfo();
                info.setTitle("社保卡信息");
                info.setLink(HtmlUrl.MINE_SOCIAL_SECURITY_CARD);
                info.setSocialBind(true);
                OldLinkInfoUtils.startLinkActivity(this, info);
                finish();
            } else if (moudleBean.getActionType().equals("003")) {
                unbindElectronic();
                EsscSDK.getInstance().closeSDK();
                LinkInfo info = new LinkInfo();
                info.setTitle("领取电子社保卡");
                info.setLink(HtmlUrl.MINE_SOCIAL_SECURITY_CARD_APPLY);
                info.setSocialBind(false);
                OldLinkInfoUtils.startLinkActivity(this, info);
                finish();
            }
        }

    }

    @Override
    public void onFailure(ResponseData error) {
        ToastUtils.ToastShort(error.getMessage());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        Intent intent = new Intent();
        intent.putExtra("tag", linkInfo.getTitle());
        setResult(Activity.RESULT_OK, intent);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        webView.callHandler("keyboard", new Object[]{isShow});
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (TextUtils.isEmpty(title)) {
            StatService.onPageEnd(this, "便民服务简介");
        } else {
            StatService.onPageEnd(this, title);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(title)) {
            StatService.onPageStart(this, "便民服务简介");
        } else {
            StatService.onPageStart(this, title);
        }
        try {
            int refresh_edit = SPUtils.getInt("refreshEdit");
            if (linkInfo.getLink().contains("mine/userInfo/level_certification.html")) {
                if (!first_resume) {
                    webView.reload();
                    SPUtils.put("refreshEdit", 1);
                }
                first_resume = false;
            } else {
                if (refresh_edit == 1) {
                    webView.reload();
                    SPUtils.put("refreshEdit", 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The hidden focus layout takes focus on each resume, so no other view, such as the search
        // field, keeps focus.
        focusLayout.setFocusable(true);
        focusLayout.setFocusableInTouchMode(true);
        focusLayout.requestFocus();
    }

    /**
     * Sends the item code and user id. The reply's data.state decides whether the collect button
     * is in add mode or delete mode.
     */
    public void queryItemCollection() {
        JSONObject paramsBean = new JSONObject();
        try {
            paramsBean.put("code", linkInfo.getCode());
            paramsBean.put("userid", userInfo.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramsBean.toString());
        HttpClient2 httpClient2 = HttpClient2.getInstance();
        httpClient2.request(httpClient2.getApi().queryItemCollection(body), "query_item_collection", this);
    }

    @Override
    public void receiveEvent(MessageEvent event) {
        super.receiveEvent(event);
        int code = event.getCode();
        if (code == 1) {
            needReload = true;
        } else if (code == 11) {
            String link = linkInfo.getLink();
            if (link.equals(HtmlUrl.MINE_SOCIAL_SECURITY_CARD) || link.equals(HtmlUrl.MINE_SOCIAL_SECURITY_CARD_APPLY)) {
                queryElectronicUser();
            }
        }
    }

    @Override
    public void onSuccess(String urlConfigKey, JsonObject result) {
        if (result.isJsonNull()) {
            return;
        }
        if (urlConfigKey.equals("query_item_collection")) {
            QueryCollection collection = GsonUtils.jsonToBean(result.getAsJsonObject("data"), QueryCollection.class);
            String state = collection.getState();
            // State "0" means the item is not collected. Any other value is treated as collected.
            if (state.equals("0")) {
                actionButton.setImageResource(R.drawable.icon_collect_normal);
                notFavorite = true;
            } else {
                actionButton.setImageResource(R.drawable.icon_collect_selected);
                notFavorite = false;
            }
        } else if (urlConfigKey.equals("guide_detail")) {
            guideDetail = GsonUtils.jsonToBean(result.getAsJsonObject("data"), GuideDetail.class);
        } else if (urlConfigKey.equals("add_favorite")) {
            FavoriteInfo info = GsonUtils.jsonToBean(result, FavoriteInfo.class);
            if (info.getCode() == 0) {
                notFavorite = false;
                actionButton.setImageResource(R.drawable.icon_collect_selected);
                ToastUtils.ToastShort("收藏成功");
                if (!TextUtils.isEmpty(linkInfo.getBackRefresh()) && linkInfo.getBackRefresh().equals("yes"))
                    SPUtils.put("refreshEdit", 1);
            }
        } else if (urlConfigKey.equals("delete_favorite")) {
            FavoriteInfo info = GsonUtils.jsonToBean(result, FavoriteInfo.class);
            if (info.getCode() == 0) {
                notFavorite = true;
                actionButton.setImageResource(R.drawable.icon_collect_normal);
                ToastUtils.ToastShort("取消成功");
                if (!TextUtils.isEmpty(linkInfo.getBackRefresh()) && linkInfo.getBackRefresh().equals("yes"))
                    SPUtils.put("refreshEdit", 1);
            }
        } else if ("electronicUser".equals(urlConfigKey)) {
            SociaUserInfo socialcardBindBean = GsonUtils.jsonToBean(result.getAsJsonObject("data"), SociaUserInfo.class);
            SignUtil.sign(socialcardBindBean.getIdCard(), socialcardBindBean.getName(), socialcardBindBean.getPhone(), CtyApplication.accessKey, new SignUtil.CallBackNet() {
                @Override
                public void onFail(String err) {
                    LogUtils.e("electronicUser", "失败");
                }

                @Override
                public void onSuccess(String params) {
                    // The SDK starts at the Biap main URL followed by "?" and the signed
                    // parameters. Its results come back to onESSCResult on this activity.
                    EsscSDK.getInstance().startSdk(WebContainerActivityOld.this, Biap.getInstance().getMainUrl() + "?" + params, (ESSCCallBack) WebContainerActivityOld.this);
                }
            });
        } else if ("electronicBind".equals(urlConfigKey)) {
        } else if ("electronicUnBind".equals(urlConfigKey)) {
        }
    }

    /**
     * Needs the CALL_PHONE permission before the dial intent opens with the number. If permission
     * is denied, a toast is shown and nothing is dialled.
     */
    private void callPhone(String phoneNum) {
        PermissionUtils.getInstance().requestPermission(this, new PermissionUtils.OnRequestPermissionListener() {
            @Override
            public void onGranted() {
                Intent telIntent = new Intent(Intent.ACTION_DIAL);
                telIntent.setData(Uri.parse("tel:" + phoneNum));
                startActivity(telIntent);
            }

            @Override
            public void onDenied() {
                ToastUtils.ToastShort("权限拒绝，无法使用");
            }
        }, Manifest.permission.CALL_PHONE);
    }

    /**
     * Sends the card data from the SDK with a fixed "sourse" value of "Android". The key names are
     * kept as they stand because the server reads them.
     */
    private void bindSocialCard(String signno, String userId, String aba301, String signLevel, String signDate, String validDate) {
        JSONObject paramsBean = new JSONObject();
        try {
            paramsBean.put("signno", signno);
            paramsBean.put("userId", userId);
            paramsBean.put("aba301", aba301);
            paramsBean.put("signLevel", signLevel);
            paramsBean.put("signDate", signDate);
            paramsBean.put("validDate", validDate);
            paramsBean.put("sourse", "Android");
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramsBean.toString());
        HttpClient2 httpClient2 = HttpClient2.getInstance();
        httpClient2.request(httpClient2.getApi().electronicBind(body), "electronicBind", this);
    }


}
