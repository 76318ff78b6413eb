/*
 * Drives the "mine" tab: it shows the login state, the avatar, a masked user name and the
 * certification icons, and it turns taps on the menu rows into web-page navigation through
 * LinkInfoUtils. Login state comes from the shared UserSession, and the fields isLoggedIn,
 * userCertLevel and signInfo carry state between click handling, dialogs and network callbacks.
 * Four requests (sign, level, my_info, addIntegral) share one JSON body and return to onSuccess,
 * which branches on the action string given to enqueue. The card-package row checks the
 * certification level and then either shows a prompt dialog or runs an Alipay verification round
 * trip. bindListeners relies on the view fields that initViews fills, so initViews must run first.
 */
package cn.elnora.hbzw.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.activity.LoginEntranceActivity;
import cn.elnora.hbzw.activity.MainActivity;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.app.AppManager;
import cn.elnora.hbzw.app.UserSession;
import cn.elnora.hbzw.base.BaseFragment;
import cn.elnora.hbzw.constant.HtmlUrl;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.model.LinkInfoNew;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.model.MyInfo;
import cn.elnora.hbzw.model.ShareInfo;
import cn.elnora.hbzw.model.SignInfo;
import cn.elnora.hbzw.model.UserInfo;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.DimensionUtils;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.LinkInfoUtils;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.utils.ShareUtils;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.utils.ViewUtils;
import cn.elnora.hbzw.widget.ObservableScrollView;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */

public class MineFragment extends BaseFragment implements View.OnClickListener, ResponseCallback<JsonObject>, ObservableScrollView.OnScrollChangedListener {
    /**
     * Scroll container whose scroll offset drives the title bar fade in onScrollChanged; the
     * listener is attached in bindListeners.
     */
    private ObservableScrollView scrollView;

    /**
     * Its selected state mirrors isLoggedIn, which lets the background drawable switch between the
     * logged-in and logged-out look.
     */
    private RelativeLayout userInfoBg;
    /**
     * Shown only while logged out; refreshLoginState keeps it and loginYLayout mutually exclusive.
     */
    private RelativeLayout logoutLayout;
    private RelativeLayout loginYLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout titleLayout;
    private RelativeLayout authenticationLogoLayout;


    /**
     * Text colour runs from white at scroll alpha 0 to black at alpha 255.
     */
    private TextView titleText;

    // 头像相关
    private ImageView headImg;

    private TextView nameText;
    private ImageView authLogo;

    private ImageView signIcon;
    private ImageView authIcon;
    private ImageView cardPackIcon;
    private ImageView settingIcon;

    private RelativeLayout favoriteLayout;
    private RelativeLayout cardPackageLayout;
    private RelativeLayout myExpressLayout;
    private RelativeLayout myPayLayout;
    private RelativeLayout filePocketLayout;

    private RelativeLayout aboutUsLayout;
    private RelativeLayout feedbackLayout;

    private RelativeLayout doThingLayout;
    private RelativeLayout repairThingLayout;
    private RelativeLayout knotThingLayout;
    private RelativeLayout draftsLayout;

    /**
     * Created lazily once and then reused; its content view is rebuilt on every show.
     */
    private Dialog switchAreaDialog;

    private Dialog signReportDialog;//弹窗

    /**
     * Title background alpha from the last scroll event, always kept within 0..255.
     */
    private int scrollAlpha;

    /**
     * Filled by the "sign" response; showSignReportDialog does nothing while this is null.
     */
    private SignInfo signInfo;

    private UserSession session = UserSession.getInstance();

    /**
     * Cached login flag, refreshed by refreshLoginState and again on every onResume.
     */
    private boolean isLoggedIn;

    /**
     * Certification level compared as the strings "1", "2" and "3". It is written by the
     * card-package click, by refreshAuthState and by the "level" response, and it is read by the
     * auth prompt dialog when that dialog is built and when it is confirmed.
     */
    private String userCertLevel;// 认证状态

    /**
     * 前往登录
     */
    private void gotoLoginPage() {
        // The host activity must be a MainActivity, because of the cast used for the fade
        // transition below.
        Intent loginIntent = new Intent(activity, LoginEntranceActivity.class);
        startActivity(loginIntent);

        ((MainActivity) activity).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Called from the first bind and on event codes 1 and 2. It swaps the logged-in and logged-out
     * layouts, and it fetches level and personal info only when the session reports the info as
     * not yet loaded, which avoids repeat requests. It finishes by reloading the avatar.
     */
    private void refreshLoginState() {
        isLoggedIn = session.isLoggedIn();
        updateNameText(isLoggedIn);
        userInfoBg.setSelected(isLoggedIn);
        logoutLayout.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
        loginYLayout.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        if (isLoggedIn) {
            if (!session.isInfoLoaded()) {
                requestLevelInfo();
                requestMyInfo();
            }
        } else {
            // This placeholder is set at once; loadHeadImage below then issues the Glide request
            // for the same default image.
            headImg.setImageResource(R.drawable.icon_default_head_n_img);
        }

        loadHeadImage(isLoggedIn);
    }

    /**
     * 认证提示弹窗
     */
    private void showSwitchAreaDialog() {
        // The dialog object survives between calls, but the inflated view and its listeners are
        // replaced every time.
        if (switchAreaDialog == null) {
            switchAreaDialog = new Dialog(activity);
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_switch_area, null);

        TextView tvTips = view.findViewById(R.id.tv_tips);

        // Only levels "1" and "2" get a tip: "1" asks for real-name plus bank-card certification,
        // "2" asks for bank-card certification only. The card-package click only opens this dialog
        // for those two levels.
        if ("1".equals(userCertLevel)) {
            tvTips.setText("为保障您的信息安全，请先进行实名认证和银行卡认证");
        } else if ("2".equals(userCertLevel)) {
            tvTips.setText("为保障您的信息安全，请先进行银行卡认证");
        }

        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setText("去认证");

        switchAreaDialog.setContentView(view);
        // Taps outside the dialog do not close it, so the user must choose cancel or confirm.
        switchAreaDialog.setCanceledOnTouchOutside(false); // 设置点击非本区域不关闭
        // 移除Dialog四周的默认背景
        Window dialogWindow = switchAreaDialog.getWindow();
        // getWindow can return null, so the transparent background is applied only when a window
        // exists.
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAreaDialog.dismiss();
            }
        });

        // Reads userCertLevel when the button is clicked. Level "1" goes to the auth management
        // page, level "2" goes to the bank-card certification page, and the dialog is closed in
        // every case.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(userCertLevel)) {
                    LinkInfoUtils.gotoAuthManage(activity);
                } else if ("2".equals(userCertLevel)) {
                    LinkInfoUtils.startLinkActivity(v.getContext(), HtmlUrl.MINE_CARD_CERTIFY, "银行卡认证");
                }

                switchAreaDialog.dismiss();
            }
        });

        // The isShowing guard stops a second show call while the reused dialog is already on
        // screen.
        if (!switchAreaDialog.isShowing()) {
            switchAreaDialog.show();
        }
    }

    /**
     * 签到报告弹窗
     */
    private void showSignReportDialog() {
        // Nothing is shown until a "sign" response with a report object has filled signInfo.
        if (signInfo == null) return;
        if (signReportDialog == null) {
            signReportDialog = new Dialog(activity, R.style.XCustomDialog);
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_sign_report, null);

        View llContentLayout = view.findViewById(R.id.ll_content_layout);
        llContentLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        ImageView ivPic = view.findViewById(R.id.iv_sign_pic);

        // The picture path from the report is relative, so the fixed server base is prefixed;
        // Glide shows the default sign picture until the load finishes.
        String imgUrl = "http://app-server.example:8050" + signInfo.getImg();
        RequestBuilder<Drawable> load2 = Glide.with(activity).load(imgUrl);
        RequestOptions options2 = new RequestOptions().placeholder(R.drawable.img_default_sign_pic);
        options2.centerCrop();
        load2.apply(options2);
        load2.into(ivPic);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        String title = signInfo.getTittle();
        // Titles of 9 or more characters are cut to their first 8 plus "...". For example, a
        // 12-character title becomes 8 characters plus "...", while an 8-character title is shown
        // unchanged.
        if (!TextUtils.isEmpty(title) && title.length() >= 9) {
            title = title.substring(0, 8) + "...";
        }
        tvTitle.setText(title);

        TextView tvContentType = view.findViewById(R.id.tv_content_type);
        tvContentType.setText(signInfo.getContentType());

        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(signInfo.getContent());

        // publishTime is parsed with the pattern yyyy-MM-dd hh:mm:ss in the CHINA locale. A parse
        // error is only printed, and date then stays null.
        String publishTime = signInfo.getPublishTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.CHINA);
        Date date = null;
        try {
            date = sdf.parse(publishTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so a raw value of 2 is displayed as month 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        TextView tvMonthDay = view.findViewById(R.id.tv_month_day);
        // Month and day go through MessageFormat, but the year uses String.valueOf because
        // MessageFormat would insert a grouping separator into numbers of 1000 or more.
        tvMonthDay.setText(MessageFormat.format("{0}月{1}日", month, day));

        TextView tvYear = view.findViewById(R.id.tv_year);
        tvYear.setText(String.valueOf(year));

        TextView tvWeek = view.findViewById(R.id.tv_week);
        tvWeek.setText(signInfo.getWeekDate());

        TextView tvDate = view.findViewById(R.id.tv_date);
        tvDate.setText(signInfo.getChineseDay());

        TextView tvLookDetail = view.findViewById(R.id.tv_look_detail);

        // With no link URL the "look at detail" button is hidden. Its listener is still attached
        // below, but it cannot be tapped.
        if (TextUtils.isEmpty(signInfo.getLinkUrl())){
            tvLookDetail.setVisibility(View.GONE);
        }


        TextView tvShare = view.findViewById(R.id.tv_share);

        ImageView ivClose = view.findViewById(R.id.iv_close);

        signReportDialog.setContentView(view);


        // The dialog is dismissed before the link page opens, so it is not left showing under the
        // new screen.
        tvLookDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signReportDialog.dismiss();
                LinkInfoUtils.startLinkActivity(activity, signInfo.getLinkUrl(), signInfo.getTittle());
            }
        });

        // The share content is fixed download-page text and does not depend on the sign report.
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signReportDialog.dismiss();

                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setShareTitle("示例办事平台，群众和企业办事的首选窗口");
                shareInfo.setShareSummary("办事不出门，随时随地办");
                shareInfo.setShareImage("http://app-server.example:8050/group2/M00/00/36/wKhN1FvWpS2AbujWAAAr4xc13l0809.jpg");
                shareInfo.setShareUrl("http://app-server.example:8050/download/page/download.html");

                ShareUtils shareUtils = new ShareUtils(null, shareInfo);
                shareUtils.showShareDialog();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signReportDialog.dismiss();
            }
        });

        // Guard against calling show on the reused dialog while it is already visible.
        if (!signReportDialog.isShowing()) {
            signReportDialog.show();
        }
    }

    /**
     * 请求签到
     */
    private void requestSign() {
        // The reply goes to onSuccess with action "sign", which updates the sign icon and may open
        // the report dialog.
        RequestBody body = buildRequestBody();
        HttpClient2 client = HttpClient2.getInstance();
        client.enqueue(client.getApiService().sign(body), "sign", this);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped for every button handled here.
        if (!CommonUtils.isNotFastClick()) {
            return;
        }
        LinkInfoNew linkInfo;

        switch (v.getId()) {
            // 登录按钮
            case R.id.rl_logout_layout:
                gotoLoginPage();
                break;

            // 个人信息
            case R.id.riv_head_img:
            // The avatar and the name row share one destination, the personal info page, which is
            // refreshed when the user navigates back.
            case R.id.rl_name_layout:
                // When the session login check fails, the handler returns without navigating; the
                // same guard protects every private entry below.
                if (!session.checkLogin()) {
                    return;
                }

                linkInfo = new LinkInfoNew();
                linkInfo.setLeftTitle("个人信息");
                linkInfo.setLinkUrl(HtmlUrl.MINE_USER_INFO);
                linkInfo.setRefreshForGoBack("1");
                LinkInfoUtils.startLinkActivity(activity, linkInfo);
                break;


            // 签到
            case R.id.iv_sign:
                // This case is reached only when onSuccess has attached this listener to the sign
                // icon, that is, when the server reported the user as not signed in yet.
                requestSign();
                break;

            // 身份认证
            case R.id.rl_mine_authentication_logo:
                // User type "1" goes to auth management and type "2" gets a toast saying level
                // certification is only available on the web platform; any other type does
                // nothing.
                if ("1".equals(session.getUserInfo().getUserType())) {
                    LinkInfoUtils.gotoAuthManage(activity);
                } else if ("2".equals(session.getUserInfo().getUserType())) {
                    ToastUtils.ToastShort("APP端暂不支持法人等级认证，请前往示例办事平台进行等级认证。");
                }

                break;

            // 我的收藏
            case R.id.rl_favorite:
                if (!session.checkLogin()) {
                    return;
                }

                LinkInfoUtils.gotoMyCollect(activity);


                break;

            // 电子卡包
            case R.id.rl_card_package:
                if (!session.checkLogin()) {
                    return;
                }

                // The level is re-read from the session here, so the prompt dialog's text and
                // confirm action use the current value.
                userCertLevel = session.getUserInfo().getUserCertLevel();

                // Personal users at level "1" or "2" see the certification prompt, and any other
                // level starts the Alipay verification. Every non-"1" user type goes to the
                // unified credit code check instead.
                if ("1".equals(session.getUserInfo().getUserType())) {   // 个人用户
                    if ("1".equals(userCertLevel)) {
                        showSwitchAreaDialog();
                    } else if ("2".equals(userCertLevel)) {
                        showSwitchAreaDialog();
                    } else {
                        startAliPayVerify();
                    }
                } else {    // 法人用户
                    LinkInfoUtils.startLinkActivity(activity, HtmlUrl.UNIFORM_CREDIT_CODE_VERIFY, "统一信用代码验证");
                }

                break;

            // 我的快递
            case R.id.rl_my_express:
                if (!session.checkLogin()) {
                    return;
                }

                linkInfo = new LinkInfoNew();
                linkInfo.setTitle("我的快递");
                linkInfo.setLinkUrl(HtmlUrl.INTERACTION_MY_EXPRESS);
                // This flag is handed to the link page together with the express URL.
                linkInfo.setHideNavi("opacity");
                LinkInfoUtils.startLinkActivity(activity, linkInfo);

                break;

            // 我的支付
            case R.id.rl_my_pay:
                if (!session.checkLogin()) {
                    return;
                }

                linkInfo = new LinkInfoNew();
                linkInfo.setTitle("我的支付");
                linkInfo.setLinkUrl(HtmlUrl.MINE_MY_PAY);
                linkInfo.setRefreshForGoBack("1");
                LinkInfoUtils.startLinkActivity(activity, linkInfo);

                break;

            // 文件袋
            case R.id.rl_file_pocket:
                if (!session.checkLogin()) {
                    return;
                }

                LinkInfoUtils.startLinkActivity(v.getContext(), HtmlUrl.MINE_MATERIAL_MANAGE, "文件袋");

                break;

            // 设置
            case R.id.cv_setting:

                // Settings, about-us and feedback open without a login check; settings also asks
                // the link page to reload after a login.
                linkInfo = new LinkInfoNew();
                linkInfo.setTitle("系统设置");
                linkInfo.setLinkUrl(HtmlUrl.MINE_SETTING);
                linkInfo.setReloadForLogin("1");
                LinkInfoUtils.startLinkActivity(v.getContext(), linkInfo);

                break;

            // 关于我们
            case R.id.rl_about_us:

                linkInfo = new LinkInfoNew();
                linkInfo.setTitle("关于我们");
                linkInfo.setLinkUrl(HtmlUrl.MINE_ABOUT_US);
                LinkInfoUtils.startLinkActivity(activity, linkInfo);

                break;

            // 意见反馈
            case R.id.rl_feedback:

                linkInfo = new LinkInfoNew();
                linkInfo.setTitle("意见反馈");
                linkInfo.setLinkUrl(HtmlUrl.FACE_FEEDBACK);
                linkInfo.setRefreshForGoBack("1");
                LinkInfoUtils.startLinkActivity(activity, linkInfo);

                break;

            // 我的办件
            case R.id.rl_do_thing:
                if (!session.checkLogin()) {
                    return;
                }

                // The points request is sent and not waited on, and navigation continues at once.
                // onSuccess has no branch for "addIntegral", so its reply is ignored.
                requestAddIntegral();
                linkInfo = new LinkInfoNew();
                linkInfo.setTitle("我的办件");
                linkInfo.setLinkUrl(HtmlUrl.MINE_THING);
                // The four case entries differ only in this "num" value, 2 to 5, which is passed
                // to the same my-things page.
                Map<String, Object> mapParam2 = new HashMap<>();
                mapParam2.put("num", "2");
                linkInfo.setParDicForLastPage(mapParam2);
                LinkInfoUtils.startLinkActivity(activity, linkInfo);

                break;

            // 办件补正
            case R.id.rl_repair_thing:
                if (!session.checkLogin()) {
                    return;
                }

                requestAddIntegral();
                linkInfo = new LinkInfoNew();
                linkInfo.setTitle("我的办件");
                linkInfo.setLinkUrl(HtmlUrl.MINE_THING);
                Map<String, Object> mapParam3 = new HashMap<>();
                mapParam3.put("num", "3");
                linkInfo.setParDicForLastPage(mapParam3);
                LinkInfoUtils.startLinkActivity(activity, linkInfo);

                break;

            // 办结
            case R.id.rl_knot_thing:
                if (!session.checkLogin()) {
                    return;
                }

                requestAddIntegral();
                linkInfo = new LinkInfoNew();
                linkInfo.setTitle("我的办件");
                linkInfo.setLinkUrl(HtmlUrl.MINE_THING);
                Map<String, Object> mapParam4 = new HashMap<>();
                mapParam4.put("num", "4");
                linkInfo.setParDicForLastPage(mapParam4);
                LinkInfoUtils.startLinkActivity(activity, linkInfo);

                break;

            // 草稿箱
            case R.id.rl_drafts:
                if (!session.checkLogin()) {
                    return;
                }

                requestAddIntegral();
                linkInfo = new LinkInfoNew();
                linkInfo.setTitle("我的办件");
                linkInfo.setLinkUrl(HtmlUrl.MINE_THING);
                Map<String, Object> mapParam5 = new HashMap<>();
                mapParam5.put("num", "5");
                linkInfo.setParDicForLastPage(mapParam5);
                LinkInfoUtils.startLinkActivity(activity, linkInfo);

                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the statistics page that onResume starts under the same name.
        StatService.onPageEnd(getActivity(), "我的");
    }

    @Override
    public void onResume() {
        super.onResume();
        // 刷新登录状态
        isLoggedIn = session.isLoggedIn();
        loadHeadImage(isLoggedIn);
        refreshAuthState(isLoggedIn);
        updateNameText(isLoggedIn);
        if (isLoggedIn) requestMyInfo();

        StatService.onPageStart(getActivity(), "我的");
    }

    /**
     * 根据滚动距离改变标题栏的透明度和标题颜色
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

        // The threshold is compared with raw scrollY, while maxScroll subtracts its dp-to-px
        // value. For example, with a 200 px title and density 3, maxScroll is 170: scrollY 5 gives
        // alpha 0, scrollY 90 gives 80*255/160 = 127 after truncation, and scrollY 180 gives 255.
        // The middle branch runs only when 10 < scrollY <= maxScroll, so its divisor is always
        // positive. Before layout, the height is 0 and maxScroll is negative, so any scroll past
        // 10 jumps straight to 255.
        int alphaThreshold = 10; // 开始改变 alpha 的滚动距离
        int maxScroll = titleLayout.getHeight() - DimensionUtils.dp2px(alphaThreshold);

        if (scrollView.getScrollY() <= alphaThreshold) {
            scrollAlpha = 0;
        } else if (scrollView.getScrollY() > maxScroll) {
            scrollAlpha = 255;
        } else {
            // 滚动距离在区间内时，alpha 由 0 -> 255 变化
            scrollAlpha = (scrollView.getScrollY() - alphaThreshold) * 255 / (maxScroll - alphaThreshold);
        }

        // 改变头部标题布局的透明度
        if (scrollAlpha <= 0) {
            ViewUtils.setViewBackgroundAlpha(titleLayout, 0);
            titleText.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        } else if (scrollAlpha >= 255) {
            ViewUtils.setViewBackgroundAlpha(titleLayout, 0xff);
            titleText.setTextColor(Color.argb(0xff, 0x00, 0x00, 0x00));
        } else {
            ViewUtils.setViewBackgroundAlpha(titleLayout, scrollAlpha);
            // Each RGB channel is 255 minus alpha, so the text darkens as the bar becomes opaque;
            // alpha 127 gives a grey of 128.
            titleText.setTextColor(Color.argb(0xff, 0xff - scrollAlpha, 0xff - scrollAlpha, 0xff - scrollAlpha));
        }
    }

    @Override
    public void receiveEvent(MessageEvent event) {
        super.receiveEvent(event);
        // Only codes 1 and 2 re-run refreshLoginState here; all other codes get only the base
        // class handling.
        switch (event.getCode()) {
            case 1:
            case 2:
                refreshLoginState();
                break;
        }
    }

    /**
     * 布局资源
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public boolean isTitleBarVisible() {
        return true;
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initViews(View view) {
        // The loading_layout lookup result is not kept.
        scrollView = view.findViewById(R.id.mine_scrollView);

        userInfoBg = view.findViewById(R.id.rl_user_info_bg);
        logoutLayout = view.findViewById(R.id.rl_logout_layout);
        loginYLayout = view.findViewById(R.id.ll_login_y_layout);
        nameLayout = view.findViewById(R.id.rl_name_layout);
        view.findViewById(R.id.loading_layout);
        titleLayout = view.findViewById(R.id.rl_title_layout);
        titleText = view.findViewById(R.id.tv_titile);
        authenticationLogoLayout = view.findViewById(R.id.rl_mine_authentication_logo);

        // 头像相关
        headImg = view.findViewById(R.id.riv_head_img);

        nameText = view.findViewById(R.id.tv_name);
        authLogo = view.findViewById(R.id.iv_auth_logo);
        signIcon = view.findViewById(R.id.iv_sign);
        authIcon = view.findViewById(R.id.iv_auth_ico);
        cardPackIcon = view.findViewById(R.id.iv_card_pack_ico);
        settingIcon = view.findViewById(R.id.cv_setting);

        favoriteLayout = view.findViewById(R.id.rl_favorite);
        cardPackageLayout = view.findViewById(R.id.rl_card_package);
        myExpressLayout = view.findViewById(R.id.rl_my_express);
        myPayLayout = view.findViewById(R.id.rl_my_pay);
        filePocketLayout = view.findViewById(R.id.rl_file_pocket);

        aboutUsLayout = view.findViewById(R.id.rl_about_us);
        feedbackLayout = view.findViewById(R.id.rl_feedback);

        doThingLayout = view.findViewById(R.id.rl_do_thing);
        repairThingLayout = view.findViewById(R.id.rl_repair_thing);
        knotThingLayout = view.findViewById(R.id.rl_knot_thing);
        draftsLayout = view.findViewById(R.id.rl_drafts);

        // Must run after the lookups above, because it adjusts the margins of views from the same
        // inflated layout.
        applyNotchPadding(view);
    }

    /**
     * Sends the session user's name and ID card number to aliPayInitialize. On success it passes
     * the returned certifyId and certifyUrl to the Alipay verification SDK. The SDK callback then
     * decides whether to open the card package, go to the card protocol page, or show a toast.
     */
    public void startAliPayVerify() {
        JSONObject param = new JSONObject();
        try {
            UserInfo userInfo = session.getUserInfo();
            param.put("name", userInfo.getNames());
            param.put("idCard", userInfo.getIdCards());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, param.toString());

        HttpClient2 client = HttpClient2.getInstance();
        client.enqueue(client.getApiService().aliPayInitialize(body), "aliPayInitialize", new ResponseCallback<JsonObject>() {
            @Override
            public void onSuccess(String action, JsonObject response) {
                // Expects the reply to carry a "data" object containing both certifyId and
                // certifyUrl.
                JsonObject data = response.getAsJsonObject("data");

                String certifyId = data.get("certifyId").getAsString();
                String url = data.get("certifyUrl").getAsString();

                com.alibaba.fastjson.JSONObject initParams = new com.alibaba.fastjson.JSONObject();
                //启动服务--传入init接口请求结果
                initParams.put("url", url);
                initParams.put("certifyId", certifyId);
                // The SDK is started on the activity that AppManager reports as current, not on
                // the fragment's own activity field.
                ServiceFactory.build().startService(AppManager.getInstance().getCurrentActivity(), initParams, result -> {
                        String code = result.get("resultStatus");
                        // A missing or empty resultStatus is treated as a failed certification.
                        if (code == null || TextUtils.isEmpty(code)) {
                            ToastUtils.ToastShort("认证失败");
                            return;
                        }

                        // Mapping of SDK codes: "9000" becomes 0, "6002" becomes 1, "6001" becomes
                        // 2 and "4000" becomes 3. Any other code stays at -1. The switch below
                        // acts only on 0 and 1, so 2, 3 and -1 end silently.
                        int status = -1;
                        switch (code) {
                            case "6002": {
                                status = 1;
                                break;
                            }
                            case "6001": {
                                status = 2;
                                break;
                            }
                            case "9000": {
                                status = 0;
                                break;
                            }
                            case "4000": {
                                status = 3;
                                break;
                            }
                        }
                        switch (status) {
                            case 0: {
                                // 跳转卡包
                                String alipaySDKCardPackageFirst = SPUtils.getString("card_package_deal");
                                if ("0".equals(alipaySDKCardPackageFirst)) {
                                    // 跳转到我的卡包页面
                                    LinkInfoUtils.gotoMyCard(activity);
                                } else {
                                    // 跳转到卡包服务协议页面
                                    LinkInfoUtils.gotoCardProtocol(activity);
                                }

                                break;
                            }
                            case 1: {
                                ToastUtils.ToastShort("网络异常");
                                break;
                            }
                        }
                });
            }

            @Override
            public void onFailure(ResponseData responseData) {
                // Initialisation failures show the server's message and never reach the SDK.
                ToastUtils.ToastShort(responseData.getMessage());
            }
        });
    }

    /**
     * 更新认证状态显示
     */
    private void refreshAuthState(boolean isLoggedIn) {
        // When logged out, nothing changes, and the icons keep their previous images.
        if (isLoggedIn) {
            UserInfo userInfo = session.getUserInfo();
            userCertLevel = userInfo.getUserCertLevel();
            updateAuthLogo(userCertLevel);
        }
    }

    @Override
    protected void bindListeners() {
        //  登录/注册按钮
        logoutLayout.setOnClickListener(this);

        headImg.setOnClickListener(this);
        nameLayout.setOnClickListener(this);

        favoriteLayout.setOnClickListener(this);
        cardPackageLayout.setOnClickListener(this);
        myExpressLayout.setOnClickListener(this);
        filePocketLayout.setOnClickListener(this);
        myPayLayout.setOnClickListener(this);

        settingIcon.setOnClickListener(this);

        aboutUsLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);

        doThingLayout.setOnClickListener(this);
        repairThingLayout.setOnClickListener(this);
        knotThingLayout.setOnClickListener(this);
        draftsLayout.setOnClickListener(this);

        authenticationLogoLayout.setOnClickListener(this);

        scrollView.setOnScrollChangedListener(this);

        // 设置默认透明度为 0
        ViewUtils.setViewBackgroundAlpha(titleLayout, 0);
        titleText.setTextColor(Color.parseColor("#ffffff"));

        // 首次刷新登录状态
        refreshLoginState();
    }

    private void applyNotchPadding(View view) {
        final float density = activity.getResources().getDisplayMetrics().density;

        View titleBar = view.findViewById(R.id.rl_title_container);
        RelativeLayout.LayoutParams titleBarParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        // 上方添加异形屏幕高度的边距
        titleBarParams.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        titleBar.setLayoutParams(titleBarParams);

        View placeholderView = view.findViewById(R.id.placeholder_view);
        RelativeLayout.LayoutParams placeholderParams =  (RelativeLayout.LayoutParams) placeholderView.getLayoutParams();
        // 减去状态栏高度
        placeholderParams.height = CtyApplication.displayNotchHeight - CtyApplication.statusBarHeight;
        placeholderView.setLayoutParams(placeholderParams);
    }

    /**
     * Logged-in users get the server base plus their image path, with the logged-in default image
     * as placeholder. Logged-out users get the logged-out default image loaded through Glide.
     * Because both branches go through Glide, a newer load replaces any earlier request on
     * headImg.
     */
    private void loadHeadImage(boolean isLogin) {
        if (isLogin) {
            String url = "http://app-server.example:8050" + session.getUserInfo().getUserImg();
            // 加载头像
            RequestBuilder<Drawable> load2 = Glide.with(activity).load(url);
            RequestOptions options2 = new RequestOptions().placeholder(R.drawable.icon_default_head_y_img);
            options2.centerCrop();
            load2.apply(options2);
            load2.into(headImg);

        } else {
            Glide.with(activity).load(Integer.valueOf(R.drawable.icon_default_head_n_img)).into(headImg);
        }
    }

    /**
     * 更新用户名显示
     */
    private void updateNameText(boolean isLoggedIn) {
        if (isLoggedIn) {
            // Level "1" users are shown their phone number as processed by replaceAction instead
            // of their name.
            String alias = session.getUserInfo().getName();
            String userCertLevel = session.getUserInfo().getUserCertLevel();
            if ("1".equals(userCertLevel)) {
                alias = CommonUtils.replaceAction(session.getUserInfo().getMobilePhone());
            }

            // An alias whose first character is "1" is shown unmasked. Any other alias longer than
            // 6 characters keeps its first 6 and gains one star per extra character, up to three.
            // For example, an 8-character alias gets 2 stars and a 10-character alias gets 3.
            if (alias.substring(0, 1).equals("1")) {
                nameText.setText(alias);
            } else {
                if (alias.length() > 6) {
                    String masked = alias.substring(0, 6);
                    for (int i = 0; i < 3 && i < alias.length() - 6; i++) {
                        masked += "*";
                    }
                    nameText.setText(masked);
                } else {
                    nameText.setText(alias);
                }
            }
        }
    }

    /**
     * Sends the shared body, including integral type 22, to addIntegral; the click handlers call
     * this before opening the my-things page.
     */
    private void requestAddIntegral() {
        RequestBody body = buildRequestBody();
        HttpClient2 client = HttpClient2.getInstance();
        client.enqueue(client.getApiService().addIntegral(body), "addIntegral", this);
    }

    private void requestLevelInfo() {
        RequestBody body = buildRequestBody();
        HttpClient2 client = HttpClient2.getInstance();
        client.enqueue(client.getApiService().getLevel(body), "level", this);
    }

    /**
     * 请求我的信息
     */
    private void requestMyInfo() {
        RequestBody body = buildRequestBody();
        HttpClient2 client = HttpClient2.getInstance();
        client.enqueue(client.getApiService().getMyInfo(body), "my_info", this);
    }


    /**
     * The sign, level, my_info and addIntegral requests all receive this same body: user id, user
     * type and the fixed integral type "22".
     */
    @NonNull
    private RequestBody buildRequestBody() {
        // 创建Json对象
        JSONObject json = new JSONObject();
        try {
            // 将数据存入Json对象中
            json.put("userId", session.getUserId());
            json.put("userType", session.getUserInfo().getUserType());
            json.put("integralType", "22"); // 积分类型
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 将json转换成String类型
        // 指定MediaType
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // 创建RequestBody
        return RequestBody.create(mediaType, json.toString());
    }

    /**
     * Failures of the four shared requests are dropped without any message.
     */
    @Override
    public void onFailure(ResponseData responseData) {

    }

    @Override
    public void onSuccess(String action, JsonObject result) {
        // The name is updated only for user type "1". The placeholder "未填写" is replaced by the
        // processed phone number for level "1". The result then goes through the same masking as
        // updateNameText before being stored back as the user's name.
        if ("level".equals(action)) {
            UserInfo userInfo = session.getUserInfo();
            if (result.has("name") && "1".equals(userInfo.getUserType())) {
                String alias = result.get("name").getAsString();

                if ("未填写".equals(alias)) {
                    String userCertLevel = userInfo.getUserCertLevel();
                    if ("1".equals(userCertLevel)) {
                        alias = CommonUtils.replaceAction(userInfo.getMobilePhone());
                    }
                }

                if (alias.substring(0, 1).equals("1")) {
                    nameText.setText(alias);
                } else {
                    if (alias.length() > 6) {
                        String masked = alias.substring(0, 6);
                        for (int i = 0; i < 3 && i < alias.length() - 6; i++) {
                            masked += "*";
                        }
                        nameText.setText(masked);
                    } else {
                        nameText.setText(alias);
                    }
                }
                userInfo.setName(alias);
            }

            // A userCertLevel value that cannot be read as a string throws; the catch prints the
            // error and leaves the stored level unchanged.
            if (result.has("userCertLevel")) {
                try {
                    userCertLevel = result.get("userCertLevel").getAsString();
                    userInfo.setUserCertLevel(userCertLevel);
                    updateAuthLogo(userCertLevel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The modified UserInfo is written back to the session, so later reads see the new
            // name and level.
            session.setUserInfo(userInfo);
        } else if ("sign".equals(action)) {

            // The icon is marked as signed and its listener removed as soon as the call succeeds.
            // The report's ifSign value can then reverse this, but only when the report is a JSON
            // object, and only then does the report dialog open.
            JsonObject data = result.get("data").getAsJsonObject();
            signIcon.setSelected(true);
            signIcon.setOnClickListener(null);
            JsonElement report = data.get("report");
            if (report.isJsonObject()) {
                JsonObject object = report.getAsJsonObject();
                signInfo = GsonUtils.jsonToBean(object, SignInfo.class);
                if (signInfo.getIfSign() == 1) {
                    signIcon.setSelected(true);
                    signIcon.setOnClickListener(null);
                } else {
                    signIcon.setSelected(false);
                    signIcon.setOnClickListener(this);
                }

                showSignReportDialog();
            }

        } else if ("my_info".equals(action)) {
            // Stores the nickname in the session. The sign icon state changes only when msgInfo is
            // present; otherwise the icon's current state and listener stay as they are.
            JsonObject data = result.get("data").getAsJsonObject();
            MyInfo myInfo = GsonUtils.jsonToBean(data, MyInfo.class);
            String nickname = myInfo.getNICK_NAME();
            UserInfo userInfo = session.getUserInfo();
            userInfo.setNickName(nickname);
            session.setUserInfo(userInfo);

            if (myInfo.getMsgInfo() != null) {
                if (myInfo.getIfsignin() == 1) {
                    signIcon.setSelected(true);
                    signIcon.setOnClickListener(null);
                } else {
                    signIcon.setSelected(false);
                    signIcon.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * 根据认证状态设置图标
     */
    private void updateAuthLogo(String userCertLevel) {
        // Level "2": type "2" users get the intermediate logo and card icon ca01, while other
        // users get the basic logo with the card icon unchanged. Level "3": type "2" users get the
        // advanced logo and ca02, while others get the intermediate logo and the "n" card icon.
        // Any other level, including null, shows the not-certified logo with the "yes" auth icon
        // and the "y" card icon.
        String useType = session.getUserInfo().getUserType();
        // 2级认证
        if ("2".equals(userCertLevel)) {
            if ("2".equals(useType)) {
                authLogo.setImageResource(R.drawable.logo_intermediate_auth);
                authIcon.setImageResource(R.drawable.icon_iv_auth_no);
                cardPackIcon.setImageResource(R.drawable.mine_ca01);
            } else {
                authLogo.setImageResource(R.drawable.logo_basic_auth);
                authIcon.setImageResource(R.drawable.icon_iv_auth_no);
            }
            // 3级认证
        } else if ("3".equals(userCertLevel)) {
            if ("2".equals(useType)) {
                authLogo.setImageResource(R.drawable.logo_advanced_auth);
                authIcon.setImageResource(R.drawable.icon_iv_auth_no);
                cardPackIcon.setImageResource(R.drawable.mine_ca02);
            } else {
                authLogo.setImageResource(R.drawable.logo_intermediate_auth);
                authIcon.setImageResource(R.drawable.icon_iv_auth_no);
                cardPackIcon.setImageResource(R.drawable.mine_iv_card_pack_ico_n);
            }

        } else {
            authLogo.setImageResource(R.drawable.logo_not_auth);
            authIcon.setImageResource(R.drawable.icon_iv_auth_yes);
            cardPackIcon.setImageResource(R.drawable.mine_iv_card_pack_ico_y);
        }
    }
}
