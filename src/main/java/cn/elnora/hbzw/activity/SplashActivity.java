/*
 * Runs the launch screen: it asks the server for version data and an ad, shows a cached ad with a
 * countdown, and then opens the next screen. doBusiness starts both requests, and their replies
 * come back through onSuccess, told apart by the tags "get_version" and "get_advertising". A timer
 * shows the countdown, and a handler posts jumpRunnable, which calls startNextActivity after 3000
 * ms. Tapping skip or the ad cancels both and jumps at once. The version fields and the downloaded
 * ad URL are written to preferences, so a later launch can compare against them.
 */
package cn.elnora.hbzw.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.base.BaseActivity;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.listener.DownloadListener;
import cn.elnora.hbzw.model.AdvertisingBean;
import cn.elnora.hbzw.model.CheckVersionInfo;
import cn.elnora.hbzw.utils.DownLoadUtils;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.LinkInfoUtils;
import cn.elnora.hbzw.utils.LogUtils;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.utils.ViewUtils;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonObject;
import com.lzy.okgo.model.Progress;

import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 闪屏页
 */
public class SplashActivity extends BaseActivity implements ResponseCallback<JsonObject>, View.OnClickListener {

    /**
     * Set to false by fixAutoStart, so that a jumpRunnable that is already posted does nothing
     * once this screen has finished itself.
     */
    private boolean jumpEnabled = true;
    /**
     * 第一次安装
     */
    private boolean firstInstall;
    private ImageView adImageView;
    private TextView countDownView;
    private CountDownTimer countDownTimer;
    /**
     * Created on the thread that builds the activity. jumpRunnable is posted here and removed
     * again on skip, on an ad click and in onDestroy.
     */
    private Handler handler = new Handler();
    private Runnable jumpRunnable;
    /**
     * Filled in only when the ad request succeeds. Until then onClick ignores taps on the ad
     * image.
     */
    private AdvertisingBean advertising;
    /**
     * 广告图已显示
     */
    private boolean adImageShown;
    private ImageView skipView;

    /**
     * The body {"phoneType":"0"} is sent with the tag "get_version". The reply is handled in the
     * second branch of onSuccess.
     */
    private void checkVersion() {
        String jsonVue = "{\"phoneType\":\"" + "0" + "\"}";
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonVue);
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.get(httpClient.getApiService().getVersion(requestBody), "get_version", this);
    }

    /**
     * Asks for the ad at position "index". The tag "get_advertising" routes the reply to the first
     * branch of onSuccess.
     */
    private void requestAdvertising() {
        String jsonVue = "{\"position\":\"" + "index" + "\"}";
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonVue);
        HttpClient2 httpClient = HttpClient2.getInstance();
        httpClient.get(httpClient.getApiService().getAdvertising(requestBody), "get_advertising", this);
    }

    private void startNextActivity() {
        Intent intent = new Intent();
        // When the debug helper flag is set, the guide and main screens are skipped entirely.
        if (CtyApplication.isDebugHelper) {
            intent.setClass(SplashActivity.this, H5DemoActivity.class);
        } else {
            // Any stored value other than 304 shows the guide again. This includes the default 0
            // when nothing was ever saved.
            boolean upgradeGuide = SPUtils.getInt("native_version_code", 0) != 304;
            if (firstInstall || upgradeGuide) {
                intent.setClass(SplashActivity.this, GuideActivity.class);
            } else {
                intent.setClass(SplashActivity.this, MainActivity.class);
                // The "JPush" bundle is passed on only on the way to MainActivity. A launch that
                // goes through the guide drops it.
                Bundle bundle = getIntent().getBundleExtra("JPush");
                if (bundle != null)
                    intent.putExtra("JPush", bundle);
            }
        }
        startActivity(intent);
        // Finishing here removes the splash from the back stack, so Back from the next screen does
        // not return to it.
        finish();
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    protected void doBusiness() {
        checkVersion();
        // On a first install, no ad views, listeners or countdown are set up. Only the two
        // requests and the delayed jump run.
        if (!firstInstall) {
            final Bitmap adImageBitmap = CtyApplication.adImageBitmap;
            if (adImageBitmap != null) {
                adImageView.setImageBitmap(adImageBitmap);
                adImageShown = true;
            } else {
                // Clearing the stored URL makes the later check in onSuccess see a mismatch, so
                // the ad image is downloaded again.
                SPUtils.put("ad_image", "");
            }

            adImageView.setOnClickListener(this);
            skipView.setVisibility(View.VISIBLE);
            skipView.setOnClickListener(this);

            countDownView.setVisibility(View.VISIBLE);
            // Ticks start at about 3500 ms left, and integer division shows "3s". The next tick,
            // at about 2500 ms, shows "2s". The jump itself is driven separately by the 3000 ms
            // post below.
            countDownTimer = new CountDownTimer(3500, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long second = millisUntilFinished / 1000;
                    countDownView.setText(String.format(Locale.CHINESE, "%ds", second));
                }

                @Override
                public void onFinish() {
                    countDownTimer.cancel();
                }
            };
            countDownTimer.start();
        }

        requestAdvertising();

        jumpRunnable = new Runnable() {
            @Override
            public void run() {
                if (jumpEnabled)
                    startNextActivity();
            }
        };
        // The jump is posted whether or not any ad replies have arrived, so a slow network never
        // holds the user on this screen.
        handler.postDelayed(jumpRunnable, 3000);
    }

    @Override
    protected void fixAutoStart() {
        Intent intent = getIntent();
        // True when the launcher icon is tapped while the app's task already has other activities.
        // Finishing brings that existing task forward instead of starting a second run.
        if (!isTaskRoot() && intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN)) {
            jumpEnabled = false;
            finish();
        }
    }

    @Override
    protected void initView() {
        adImageView = findViewById(R.id.iv_ad_image);
        countDownView = findViewById(R.id.tv_count_down);
        skipView = findViewById(R.id.iv_skip);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Stores the status bar height globally. Other screens read displayNotchHeight, for
        // example to set a top margin.
        CtyApplication.statusBarHeight = ViewUtils.getStatusBarHeight(this);
        LogUtils.i("-----------statusBarHeight------------", "statusBarHeight：" + CtyApplication.statusBarHeight);
        float density = getResources().getDisplayMetrics().density;
        // Starts out equal to the status bar height. It changes only when the checks below find a
        // cutout.
        CtyApplication.displayNotchHeight = CtyApplication.statusBarHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
            // The cutout's top inset is used only when this secure setting reads 0, or is absent.
            // Any other value keeps the status bar height.
            int notchScreenState = Settings.Secure.getInt(getContentResolver(), "display_notch_status", 0);
            // Root insets exist only once the view is attached, which is why this work is done in
            // onAttachedToWindow.
            WindowInsets windowInsets = getWindow().getDecorView().getRootView().getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    if (notchScreenState == 0) {
                        int left = displayCutout.getSafeInsetLeft();
                        int top = displayCutout.getSafeInsetTop();
                        int right = displayCutout.getSafeInsetRight();
                        int bottom = displayCutout.getSafeInsetBottom();
                        CtyApplication.displayNotchHeight = top;
                        LogUtils.i("-----------displayCutout------------", "left：" + left + "，top：" + top + "，right：" + right + "，bottom：" + bottom);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ad_image:
                if (advertising != null) {
                    String title = advertising.getTitle();
                    String linkUrl = advertising.getLinkUrl();
                    // An ad with no link ignores the tap. The countdown and the delayed jump carry
                    // on.
                    if (TextUtils.isEmpty(linkUrl))
                        return;
                    // Removing the listener stops a second tap from starting the screens twice.
                    adImageView.setOnClickListener(null);
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                    handler.removeCallbacks(jumpRunnable);
                    // The next screen is started first, and the ad link afterwards.
                    startNextActivity();
                    LinkInfoUtils.startLinkActivity(this, linkUrl, title);
                }
                break;
            case R.id.iv_skip:
                // Cancelling the timer and removing the pending jump means startNextActivity runs
                // once, not again when the 3000 ms post fires.
                if (countDownTimer != null)
                    countDownTimer.cancel();
                handler.removeCallbacks(jumpRunnable);
                startNextActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the flag already holds its value if the base class runs
        // doBusiness from there.
        firstInstall = SPUtils.getBoolean("isFirstInstall", true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();
        // Removes the pending jump, so it cannot start a screen after this activity is destroyed.
        handler.removeCallbacks(jumpRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "启动页");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "启动页");
    }

    @Override
    public void onSuccess(String url, final JsonObject response) {
        if ("get_advertising".equals(url)) {
            advertising = GsonUtils.jsonToBean(response.getAsJsonObject("data"), AdvertisingBean.class);
            final String picUrl = advertising.getPicUrlSecond();
            if (TextUtils.isEmpty(picUrl))
                return;
            // Server-relative picture paths are prefixed with the host. Values that already start
            // with "http" are used as they are.
            final String imageUrl = picUrl.startsWith("http") ? picUrl : "http://server.example:8050" + picUrl;
            // A network load is needed only when no cached bitmap was shown. It is skipped on a
            // first install, where the ad area is not in use.
            if (!adImageShown && !firstInstall) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(HttpClient2.url(imageUrl));
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.centerCrop();
                requestBuilder.apply(requestOptions);
                requestBuilder.into(adImageView);
            }

            // The stored URL is written only after a download succeeds. A failed download is
            // therefore retried on the next launch, and an unchanged URL is not downloaded again.
            if (!SPUtils.getString("ad_image").equals(imageUrl))
                downloadAdImage(imageUrl);
        }

        if ("get_version".equals(url)) {
            CheckVersionInfo checkVersionInfo = GsonUtils.jsonToBean(response.getAsJsonObject("data"), CheckVersionInfo.class);
            String versionCODE = checkVersionInfo.getVERSION_CODE();//最新的版本号
            String versionCODEContent = checkVersionInfo.getVERSION_CONTENT();
            String versionURL = checkVersionInfo.getLOAD_URL();
            String versionUpdate = checkVersionInfo.getFORCE_UPDATE();
            String versionPassed = checkVersionInfo.getPASSED();

            // Each value is saved as the raw string from the server.
            SPUtils.put("version_code", versionCODE);
            SPUtils.put("version_content", versionCODEContent);
            SPUtils.put("version_url", versionURL);
            SPUtils.put("version_update", versionUpdate);
            SPUtils.put("version_passed", versionPassed);
        }
    }

    /**
     * Saves the picture as adImage/adImage.png. The URL is recorded only in onDownloadSuccess, and
     * the other callbacks are left empty.
     */
    private void downloadAdImage(final String adImageUrl) {
        DownLoadUtils downLoadUtils = new DownLoadUtils("file", new DownloadListener() {

            @Override
            public void onDownloadStart() {
            }

            @Override
            public void downloadProgress(Progress progress) {
            }

            @Override
            public void onDownloadSuccess(String tag, String path) {
                SPUtils.put("ad_image", adImageUrl);
            }

            @Override
            public void onDownloadFailed() {
            }
        });
        downLoadUtils.downLoadFile(this, adImageUrl, "adImage", "adImage.png");
    }

    @Override
    public void onFailure(ResponseData data) {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

}
