/*
 * Builds the app's home screen: it fetches the home payload for the saved region, binds banners, a
 * rolling notice, a service grid, topics and recommendations, and routes taps to web pages, the
 * scanner, certification or the area picker. Requests use this fragment as their callback, and
 * onSuccess and onFailure branch on the request tag; a failed home load rebinds the payload cached
 * under main_data. The current location fields are saved to preferences and reloaded on event 10,
 * which refetches data and rebroadcasts the area as event 5. initData relies on views found in
 * initView and creates the adapters that bindHomeData fills.
 */
package cn.elnora.hbzw.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.activity.AreaSelectionActivity;
import cn.elnora.hbzw.activity.H5DemoActivity;
import cn.elnora.hbzw.activity.MainActivity;
import cn.elnora.hbzw.adapter.NewHomeServiceAdapter;
import cn.elnora.hbzw.adapter.RecommendedForYouAdapter;
import cn.elnora.hbzw.adapter.ServiceTopicAdapter;
import cn.elnora.hbzw.app.AppManager;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.app.UserSession;
import cn.elnora.hbzw.base.BaseFragment;
import cn.elnora.hbzw.constant.HtmlUrl;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.model.BannerInfo;
import cn.elnora.hbzw.model.CityInfo;
import cn.elnora.hbzw.model.LinkInfoNew;
import cn.elnora.hbzw.model.LocationInfo;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.model.NaviTitleStyle;
import cn.elnora.hbzw.model.NewHomeBean;
import cn.elnora.hbzw.model.NoticeBean;
import cn.elnora.hbzw.model.ServiceItemBean;
import cn.elnora.hbzw.model.TitleButtonItem;
import cn.elnora.hbzw.model.UserInfo;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.DimensionUtils;
import cn.elnora.hbzw.utils.EventBusUtil;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.LinkInfoUtils;
import cn.elnora.hbzw.utils.PermissionUtils;
import cn.elnora.hbzw.utils.PhoneUtils;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.utils.ServiceHelper;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.utils.ViewUtils;
import cn.elnora.hbzw.widget.AutoRollViewPager;
import cn.elnora.hbzw.widget.LinearLayoutDividerItemDecoration;
import cn.elnora.hbzw.widget.NoticeTextView;
import cn.elnora.hbzw.widget.ObservableScrollView;
import cn.jpush.android.api.JPushInterface;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.shenyuanqing.zxingsimplify.zxing.Activity.CaptureActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback for the home, recommendation, questionnaire, collection and version
 * requests, and as the click and scroll listener for most header views; the tag passed to
 * HttpClient2 picks the branch in onSuccess.
 */
public class HomeFragment extends BaseFragment implements ResponseCallback<JsonObject>, ObservableScrollView.OnScrollChangedListener, View.OnClickListener {

    private AutoRollViewPager bannerPager;
    private ObservableScrollView homeScrollView;

    private RelativeLayout titleLayout;

    private View refreshButton;
    private RelativeLayout titleSearchLayout;
    private RelativeLayout searchLayout;
    private RelativeLayout cardPackageLayout;
    private RelativeLayout govAffairsLayout;
    private RelativeLayout mySubscribeLayout;
    private RelativeLayout localServiceLayout;
    private View recommendPlaceholder;
    private RelativeLayout serviceNoNetLayout;
    private RelativeLayout serviceNetLayout;
    private RelativeLayout localServiceTextLayout;
    private RelativeLayout cardPackageTextLayout;
    private RelativeLayout govAffairsTextLayout;
    private RelativeLayout mySubscribeTextLayout;
    private TextView localServiceText;
    private TextView cardPackageText;
    private TextView govAffairsText;
    private TextView mySubscribeText;
    private LinearLayout recommendLayout;
    private LinearLayout topicLayout;
    private LinearLayout topicPlaceholderLayout;
    private TextView regionText;
    private ImageView arrowDownImage;
    private ImageView searchImage;
    private ImageView logoImage;
    private ImageView titleScanImage;
    private ImageView searchScanImage;

    private ImageView refreshImage;

    private ImageView recommendImage;

    /**
     * Title bar opacity, from 0 (transparent over the banner) to 255 (opaque), recomputed on every
     * scroll event in onScrollChanged.
     */
    private int titleAlpha;

    private NoticeTextView noticeView;

    private UserSession userSession;

    private RecyclerView serviceRecycler;
    private RecyclerView recommendRecycler;
    private RecyclerView topicRecycler;

    /**
     * Province-level defaults used until preferences or the location dialog replace them; area ids
     * are twelve-character strings, and the same values are restored when the located province is
     * outside this one.
     */
    private String currentCity = "湖北省";
    private String currentTown = "湖北省";
    private String currentAreaId = "420000000000";
    private String currentCityAreaId = "420000000000";
    private String currentLat = "30.5523430000";
    private String currentLng = "114.3480180000";

    /**
     * Created once and reused; showLocationDialog inflates and sets a new content view each time
     * it runs.
     */
    private Dialog locationDialog;
    /**
     * Certification level cached by the card-package tap and read later by showCardCertifyDialog
     * and its confirm button, so it must be assigned before that dialog opens.
     */
    private String certLevel;
    private Dialog certifyDialog;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Last home payload, either parsed from the server or restored from the main_data preference
     * in onFailure.
     */
    private NewHomeBean homeBean;

    private View loadingLayout;
    private NewHomeBean.SpecialFocusDataBean specialFocusData;//特别关注数据

    /**
     * Section lists taken from homeBean in bindHomeData; recommendList is also replaced by the
     * change-recommendation reply and can be a subList view of at most four items.
     */
    private List<ServiceItemBean> serviceTypeList;

    private List<ServiceItemBean> recommendList;

    private List<NewHomeBean.ServiceTopicDataBean> topicList;

    private List<BannerInfo> bannerList;

    /**
     * Used once in initData to delay the first location check by three seconds.
     */
    private Handler handler = new Handler();

    private ServiceItemBean menuLogo;

    private RecommendedForYouAdapter recommendAdapter;

    private ServiceTopicAdapter topicAdapter;

    private NewHomeServiceAdapter serviceAdapter;


    /**
     * 处理扫码后结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled scan does nothing; request code 1 is
        // the one openScanner passes to the capture screen.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1:
                        if (data != null) {
                            // The capture screen returns the scanned text under the barCode extra;
                            // a null result intent is ignored.
                            String bundle = data.getStringExtra("barCode");
                            // Only http(s) links on the two portal domains are opened in-app. A
                            // link carrying flag=zwfw_hcp and an "html?" is rebuilt on a fixed
                            // rating page using everything after the first "html?" (for example,
                            // "a=1&flag=zwfw_hcp"), and only after login.
                            if (isPortalUrl(bundle)) {
                                if (bundle.contains("flag=zwfw_hcp") && bundle.contains("html?")) {
                                    // The rating page opens only when checkLogin returns true;
                                    // otherwise nothing is launched from this branch.
                                    if (userSession.checkLogin()) {
                                        String hcpUrl = "http://services.province-portal.example:8050/static/bm_service5.0/service/hcp.html?" + bundle.substring(bundle.indexOf("html?") + 5);
                                        LinkInfoUtils.startLinkActivity(mActivity, hcpUrl, "好差评");
                                    }
                                } else {
                                    LinkInfoUtils.startLinkActivity(mActivity, bundle, "办事指南详情页");
                                }
                            } else if (bundle.startsWith("TYKYLogin")) {
                                if (userSession.checkLogin()) {
                                    LinkInfoUtils.gotoScanLogin(mActivity, bundle);
                                }
                            } else {
                                // Any other content, including http links to other hosts, only
                                // shows a hint toast.
                                ToastUtils.ToastShort("请前往湖北政务服务官网扫描“办事指南”二维码！");
                            }
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Debounces repeated taps; every branch below is skipped when the previous tap was too
        // recent.
        if (!CommonUtils.isNotFastClick()) {
            return;
        }
        // With no network every tap, including ones that need no request such as the region
        // picker, only shows a toast.
        if ("NO".equals(PhoneUtils.getNetworkType())) {
            ToastUtils.ToastShort("网络连接失败，请检查网络");
        } else {
            switch (v.getId()) {
                case R.id.ll_card_package:
                    // Personal users (user type 1) at level 1 or 2 get the certify dialog, whose
                    // text depends on the level; any other level starts the face certification
                    // directly, and other user types get the credit-code page.
                    if (userSession.checkLogin()) {
                        certLevel = userSession.getUserInfo().getUserCertLevel();
                        if ("1".equals(userSession.getUserInfo().getUserType())) {
                            if ("1".equals(certLevel)) {
                                showCardCertifyDialog();
                            } else if ("2".equals(certLevel)) {
                                showCardCertifyDialog();
                            } else {
                                startAliPayCertify();
                            }
                        } else {
                            LinkInfoUtils.startLinkActivity(mActivity, HtmlUrl.UNIFORM_CREDIT_CODE_VERIFY, "统一信用代码验证");
                        }
                    }

                    break;
                case R.id.ll_gov_affairs_public:
                    LinkInfoNew lin = new LinkInfoNew();
                    lin.setTitle("政务公开");
                    lin.setLinkUrl(HtmlUrl.HOME_GOV_AFFAIRS_PUBLIC);
                    lin.setReloadForLogin("1");
                    LinkInfoUtils.startLinkActivity(mActivity, lin);
                    break;
                case R.id.ll_my_subscribe:
                    if (userSession.checkLogin()) {
                        LinkInfoUtils.gotoMySubscribe(mActivity, false);
                    }
                    break;
                case R.id.ll_local_service://本地服务
                    LinkInfoNew linkInfoNew = new LinkInfoNew();
                    linkInfoNew.setLinkUrl(HtmlUrl.HOME_LOCALSERVICE);
                    NaviTitleStyle naviTitleStyle = new NaviTitleStyle();
                    naviTitleStyle.setNaviType("3");
                    naviTitleStyle.setTitleName("本地服务");
                    naviTitleStyle.setTitleColor("#333333");
                    naviTitleStyle.setTitleMethod("citySelect");
                    linkInfoNew.setNaviTitleStyle(naviTitleStyle);
                    LinkInfoUtils.startLinkActivity(mActivity, linkInfoNew);
                    break;
                case R.id.newhome_vp_banner://轮播图点击
                    onBannerClick();
                    break;
                case R.id.newhome_ll_region:
                    // The area picker gets the saved city and town from preferences; startActivity
                    // is used, so no result comes back to onActivityResult.
                    Intent intent = new Intent(getActivity(), AreaSelectionActivity.class);
                    intent.putExtra("clssify_name", "home_city_areaid");
                    intent.putExtra("clssify_cityname", SPUtils.getString("city"));
                    intent.putExtra("clssify_townname", SPUtils.getString("town"));
                    startActivity(intent);
                    break;
                // Both search boxes, the large one over the banner and the compact one in the
                // title bar, open the same search page, flagged to refresh on return.
                case R.id.newhome_rv_search:
                case R.id.newhome_re_search_title:
                    LinkInfoNew searchLink = new LinkInfoNew();
                    searchLink.setLinkUrl(HtmlUrl.HOME_SEARCH);
                    searchLink.setRefreshForGoBack("1");
                    searchLink.setNaviColor("#ffffff");
                    NaviTitleStyle searchTitleStyle = new NaviTitleStyle();
                    searchTitleStyle.setNaviType("2");
                    searchTitleStyle.setSearchType("2");
                    searchTitleStyle.setTitleMethod("search");
                    searchLink.setNaviTitleStyle(searchTitleStyle);
                    LinkInfoUtils.startLinkActivity(mActivity, searchLink);
                    break;
                case R.id.title_search_scan://搜索框扫描
                case R.id.ed_search_scan://搜索框扫描
                    openScanner();
                    break;
                case R.id.iv_special_focus_more://特别关注更多
                    LinkInfoUtils.startLinkActivity(mActivity, "http://services.province-portal.example:8050/static/bm_service5.0/service/tebieguanzhu/tebieguanzhu.html", "特别关注");
                    break;
                // The one-second spin runs independently of the request, so it may stop before or
                // after the new recommendations arrive.
                case R.id.newhome_rl_refresh://换一换
                    startRefreshAnimation();
                    changeRecommend();
                    break;
                case R.id.newhome_service_area_more:
                    LinkInfoUtils.startLinkActivity(v.getContext(), HtmlUrl.HOME_SERVICE_AREA_MORE, "服务专区");
                    break;
                case R.id.ll_debug_layout://debug 调试h5
                    startActivity(new Intent(v.getContext(), H5DemoActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 判断扫码内容是否为政务服务网站链接
     */
    private boolean isPortalUrl(String content) {
        // Uri.parse accepts any text; plain text or a TYKYLogin string yields a null host or a
        // scheme other than http(s) and returns false here.
        Uri uri = Uri.parse(content);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        // Lowercased with the root locale so upper-case hosts in scanned links still match.
        host = host.toLowerCase(Locale.ROOT);
        return isHostOf(host, "province-portal.example") || isHostOf(host, "guide-portal.example");
    }

    private boolean isHostOf(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * 打开扫描框
     */
    private void openScanner() {
        // Camera permission is requested first; the capture screen is started with request code 1,
        // which onActivityResult matches.
        PermissionUtils.getInstance().requestPermission(mActivity, new PermissionUtils.OnRequestPermissionListener() {
            @Override
            public void onGranted() {
                startActivityForResult(new Intent(mActivity, CaptureActivity.class), 1);
            }

            @Override
            public void onDenied() {
                ToastUtils.ToastShort("权限拒绝，无法使用");
            }
        }, Manifest.permission.CAMERA);

    }

    /**
     * 点击banner事件
     */
    private void onBannerClick() {
        // Banner taps before any banner data arrives are ignored.
        if (bannerList == null || bannerList.size() == 0) {
            return;
        }
        try {
            // The pager's current item indexes straight into bannerList; the surrounding catch
            // absorbs an index outside the list.
            BannerInfo bannerInfo = bannerList.get(bannerPager.getCurrentItem());//轮播图数据
            String title = bannerInfo.getTitle();
            String keyword = bannerInfo.getKeyword();
            // Only keywords starting with http act; an empty or other keyword makes the tap do
            // nothing.
            if (!TextUtils.isEmpty(keyword) && keyword.startsWith("http")) {
                // This one keyword is opened through an external app URI instead of the in-app web
                // page; if no activity handles it, startActivity throws and the toast reports the
                // app as missing.
                if ("https://qr.alipay.com/s6x03730hfeozjsvwmhjxdd".equals(keyword)) {
                    try {
                        Uri alipayUri = Uri.parse("alipays://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=https%3A%2F%2Fqr.alipay.com%2Fs6x03730hfeozjsvwmhjxdd%3F_s%3Dweb-other");
                        Intent intent = new Intent(Intent.ACTION_VIEW, alipayUri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.ToastShort("未安装支付宝APP");
                    }
                } else {
                    LinkInfoNew lin = new LinkInfoNew();
                    lin.setTitle(title);
                    lin.setLinkUrl(keyword);
                    LinkInfoUtils.startLinkActivity(mActivity, lin);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定首页数据
     */
    private void bindHomeData() {
        // Reads every section first, then updates each view only when its data is present, so an
        // empty or missing section keeps whatever was shown before.
        bannerList = homeBean.getBannerData();//轮播图数据
        specialFocusData = homeBean.getSpecialFocusData();//特别关注数据
        serviceTypeList = homeBean.getServiceTypeData();//热门服务数据
        topicList = homeBean.getServiceTopicData();//服务专区数据
        recommendList = homeBean.getServiceRecommendData();//为你推荐数据
        menuLogo = homeBean.getMenuLogo();//功能入口数据

        if (bannerList != null && bannerList.size() > 0) {
            bannerPager.setData(bannerList);
            bannerPager.setAutoRoll(true);
            bannerPager.setVisibility(View.VISIBLE);
        }
        if (specialFocusData != null) {
            setupNotice();
        }
        if(serviceTypeList != null && serviceTypeList.size() != 0){
            serviceAdapter.setNewData(serviceTypeList);
            serviceNoNetLayout.setVisibility(View.GONE);
            serviceNetLayout.setVisibility(View.VISIBLE);
        }
        if(topicList != null && topicList.size() != 0){
            topicLayout.setVisibility(View.VISIBLE);
            topicPlaceholderLayout.setVisibility(View.GONE);
            // At most five topics are shown; subList(0, 5) is a view over the first five, while
            // topicList itself keeps all of them.
            if (topicList.size() > 5) {
                topicAdapter.setNewData(topicList.subList(0, 5));
            } else {
                topicAdapter.setNewData(topicList);
            }
        }
        if(recommendList != null && recommendList.size() != 0){
            // Capped at four; the field itself is narrowed, so later reads of recommendList see
            // only the capped list.
            if (recommendList.size() > 4) {
                recommendList = recommendList.subList(0, 4);
            }
            recommendAdapter.setNewData(recommendList);
            recommendPlaceholder.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.VISIBLE);
        }
        // Each entry's caption row appears only when its text is non-empty; an empty text leaves
        // the row's current visibility as it was.
        if (menuLogo != null) {
            if (!TextUtils.isEmpty(menuLogo.getLocalService())) {
                localServiceTextLayout.setVisibility(View.VISIBLE);
                localServiceText.setText(menuLogo.getLocalService());
            }
            if (!TextUtils.isEmpty(menuLogo.getCardPackage())) {
                cardPackageTextLayout.setVisibility(View.VISIBLE);
                cardPackageText.setText(menuLogo.getCardPackage());
            }
            if (!TextUtils.isEmpty(menuLogo.getPublicZw())) {
                govAffairsTextLayout.setVisibility(View.VISIBLE);
                govAffairsText.setText(menuLogo.getPublicZw());
            }
            if (!TextUtils.isEmpty(menuLogo.getMySub())) {
                mySubscribeTextLayout.setVisibility(View.VISIBLE);
                mySubscribeText.setText(menuLogo.getMySub());
            }
        }

        // The recommendation image is shown after every bind, even when every section came back
        // empty.
        recommendImage.setVisibility(View.VISIBLE);
    }


    private void setupServiceAdapter(){
        // Two-column grid that never scrolls on its own, with nested scrolling off, so the whole
        // grid lays out inside the outer scroll view.
        GridLayoutManager mgr = new GridLayoutManager(mActivity, 2){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        serviceRecycler.setLayoutManager(mgr);
        serviceAdapter = new NewHomeServiceAdapter(R.layout.item_service_handy,null);
        serviceRecycler.setNestedScrollingEnabled(false);
        serviceRecycler.setAdapter(serviceAdapter);
        serviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(!CommonUtils.isNotFastClick()){
                    return;
                }
                ServiceItemBean serviceItemBean = (ServiceItemBean)adapter.getItem(position);
                if (serviceItemBean != null) {
                    LinkInfoNew lin = new LinkInfoNew();
                    lin.setLinkUrl(HtmlUrl.SERVICE_CLASSIFY_LIST);
                    lin.setTitle(serviceItemBean.getName());
                    // The saved city is written into the tapped item before it is turned into a
                    // map of page parameters, so the item held by the adapter is changed too.
                    serviceItemBean.setAreaName(SPUtils.getString("city"));
                    lin.setParDicForLastPage(GsonUtils.jsonToMap(serviceItemBean));
                    LinkInfoUtils.startLinkActivity(mActivity, lin);
                }
            }
        });
    }

    /**
     * 特别关注滚动通知
     */
    private void setupNotice() {
        // Feeds the special-focus records to the rolling notice; the click listener is set again
        // on every bind.
        noticeView.setData(specialFocusData.getRecords());
        noticeView.setOnNoticeClickListener(new NoticeTextView.OnNoticeViewClickListener() {
            @Override
            public void onNoticeClick(NoticeBean noticeBean) {
                if (!CommonUtils.isNotFastClick()) {
                    return;
                }
                String title  = noticeBean.getTitle();
                String url = noticeBean.getUrl();
                LinkInfoNew linkInfoNew = new LinkInfoNew();
                linkInfoNew.setTitle(title);
                linkInfoNew.setLinkUrl(url);
                // Titles containing this phrase open a fixed page instead of the record's URL and
                // gain one non-native title button whose method is message.
                if (title.contains("长江大保护")) {
                    linkInfoNew.setLinkUrl("http://services.province-portal.example:8050/static/bm_service5.0/service/yangtze_protection/river_protection.html");
                    List<TitleButtonItem> btnList = new ArrayList<>();
                    TitleButtonItem titleButtonItem = new TitleButtonItem();
                    titleButtonItem.setButtonName("写留言");
                    titleButtonItem.setIsNativeMethod("0");
                    titleButtonItem.setButtonMethod("message");
                    titleButtonItem.setButtonColor("#919CB4");
                    btnList.add(titleButtonItem);
                    linkInfoNew.setRightBarButtonItems(btnList);
                }
                LinkInfoUtils.startLinkActivity(mActivity, linkInfoNew);
            }
        });
    }

    /**
     * 重置头部搜索框样式
     */
    private void resetTitleStyle() {
        // Matches the alpha-0 state of onScrollChanged, so the header starts transparent with
        // white text and arrow before the first scroll.
        ViewUtils.setViewBackgroundAlpha(titleLayout, 0);
        regionText.setTextColor(Color.argb(255, 255, 255, 255));
        setTintColor(Color.parseColor("#ffffff"));
    }

    /**
     * 初始化为你推荐列表
     */
    private void initRecommendList() {
        // Vertical list with a one-pixel divider; nested scrolling is off so the outer scroll view
        // handles scrolling.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recommendRecycler.setLayoutManager(linearLayoutManager);
        recommendRecycler.addItemDecoration(new LinearLayoutDividerItemDecoration(mActivity, 1, R.drawable.divider_recommend));
        recommendAdapter = new RecommendedForYouAdapter(R.layout.item_service_recommended, null);
        recommendRecycler.setNestedScrollingEnabled(false);
        recommendRecycler.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(!CommonUtils.isNotFastClick()){
                    return;
                }
                ServiceItemBean serviceItemBean = (ServiceItemBean)adapter.getItem(position);
                if (serviceItemBean != null) {
                    // ServiceHelper chooses the detail destination from the tapped item.
                    new ServiceHelper(getActivity(), serviceItemBean).jumpToServiceDetail();
                }
            }
        });
    }

    /**
     * 开始刷新动画
     */
    private void startRefreshAnimation() {
        // Spins the refresh icon with a linear interpolator for about one second.
        Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_anim);
        LinearInterpolator mInterpolator = new LinearInterpolator();
        loadAnimation.setInterpolator(mInterpolator);
        refreshImage.startAnimation(loadAnimation);

        // A new Timer is made per call; its task runs on the timer thread, so clearing the
        // animation is posted back to the view, and timer.cancel() ends that thread after the
        // single run.
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                refreshImage.post(new Runnable() {
                    @Override
                    public void run() {
                        //取消动画旋转
                        refreshImage.clearAnimation();
                    }
                });
                timer.cancel();
            }
        };
        timer.schedule(timerTask, 1000);
    }

    /**
     * 保存定位相关信息到本地
     */
    private void saveLocationPrefs() {
        // Writes the six location fields under the keys that initView, initData and receiveEvent
        // read back.
        SPUtils.put("areaId", currentAreaId);
        SPUtils.put("city_areaId", currentCityAreaId);
        SPUtils.put("lat", currentLat);
        SPUtils.put("lng", currentLng);
        SPUtils.put("city", currentCity);
        SPUtils.put("town", currentTown);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldT) {
        // The fade starts after 50px of scroll and completes once scrolling passes the banner
        // height minus the 50dp title bar plus that offset. Example: banner 400px and 50dp = 150px
        // give balanceTop 250 and bannerHeight 300; scrollY 175 gives (175 - 50) * 255 / (300 -
        // 50) = 127, a half-opaque bar with text grey 128.
        int offset = 50;
        int titleHeight = DimensionUtils.dp2px(50);
        int balanceTop = bannerPager.getHeight() - titleHeight;
        int bannerHeight = balanceTop + offset;
        if (scrollView.getScrollY() <= offset) {
            titleAlpha = 0;
        } else if (scrollView.getScrollY() > bannerHeight) {
            titleAlpha = 255;
        } else {
            titleAlpha = ((scrollView.getScrollY() - offset) * 255) / (bannerHeight - offset);
        }

        int alpha = titleAlpha;
        // Fully transparent: white text and arrow, the large search box visible and the compact
        // title search hidden.
        if (alpha <= 0) {
            ViewUtils.setViewBackgroundAlpha(titleLayout, 0);
            regionText.setTextColor(Color.argb(255, 255, 255, 255));
            setTintColor(Color.parseColor("#ffffff"));
            searchImage.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.GONE);
            titleSearchLayout.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        } else if (alpha >= 255) {
            ViewUtils.setViewBackgroundAlpha(titleLayout, 255);
            regionText.setTextColor(Color.argb(255, 0, 0, 0));
            setTintColor(Color.parseColor("#666666"));
            searchImage.setVisibility(View.GONE);
            logoImage.setVisibility(View.VISIBLE);
            titleSearchLayout.setVisibility(View.VISIBLE);
            titleSearchLayout.setOnClickListener(this);
            searchLayout.setVisibility(View.INVISIBLE);
            titleScanImage.setOnClickListener(this);
        } else {
            // Mid-fade the compact search replaces the large one, and the text and arrow go from
            // white toward black as 255 - alpha.
            if (alpha > 0 && alpha < 255) {
                titleSearchLayout.setVisibility(View.VISIBLE);
                titleSearchLayout.setOnClickListener(this);
                searchLayout.setVisibility(View.INVISIBLE);
            }
            ViewUtils.setViewBackgroundAlpha(titleLayout, titleAlpha);
            regionText.setTextColor(Color.argb(255, 255 - titleAlpha, 255 - titleAlpha, 255 - titleAlpha));
            setTintColor(Color.argb(255, 255 - titleAlpha, 255 - titleAlpha, 255 - titleAlpha));
        }
    }

    /**
     * 接收Event
     */
    @Override
    public void receiveEvent(MessageEvent event) {
        super.receiveEvent(event);
        switch (event.getCode()) {
            // Code 1 uploads any questionnaire answers or collections saved locally; each
            // preference is cleared only on success, so a failed upload is sent again at the next
            // code 1 event.
            case 1:
                if (!TextUtils.isEmpty(SPUtils.getString("questionnaire_status"))) {
                    submitQuestionnaire();
                }
                if (!TextUtils.isEmpty(SPUtils.getString("questionnaire_collections"))) {
                    uploadCollections();
                }
                startRefreshAnimation();
                break;
            // Codes 2 and 4 only spin the refresh icon.
            case 2:
            case 4:
                startRefreshAnimation();
                break;
            //按本地保存的城市刷新首页
            case 10:
                // Reloads the area chosen elsewhere from preferences, shows the town (or the city
                // when no town is saved) cut to three characters plus an ellipsis, refetches home
                // data and rebroadcasts the area as event 5; latitude and longitude are not
                // reloaded.
                String town = SPUtils.getString("town");
                String city = SPUtils.getString("city");
                if (TextUtils.isEmpty(town)) {
                    if (city.length() > 3) {
                        regionText.setText(city.substring(0, 3) + "...");
                    } else {
                        regionText.setText(city);
                    }
                } else {
                    if (town.length() > 3) {
                        regionText.setText(town.substring(0, 3) + "...");
                    } else {
                        regionText.setText(town);
                    }
                }
                currentCity = SPUtils.getString("city");
                currentTown = SPUtils.getString("town");
                currentAreaId = SPUtils.getString("areaId");
                currentCityAreaId = SPUtils.getString("city_areaId");
                startRefreshAnimation();
                loadHomeData();

                LocationInfo locationInfo = new LocationInfo();
                locationInfo.setCity(currentCity);
                locationInfo.setDistrict(currentTown);
                locationInfo.setCityAreaId(currentCityAreaId);
                locationInfo.setAreaId(currentAreaId);

                EventBusUtil.sendEvent(new MessageEvent<LocationInfo>(5, locationInfo));
                break;
            default:
                break;
        }
    }

    /**
     * 提交用户喜欢的主题收藏到服务器
     */
    private void uploadCollections() {
        // The saved collection string is sent unchanged as the JSON body; the getColletions tag
        // routes the reply to the branch that clears it.
        String collectionStr = SPUtils.getString("questionnaire_collections");

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), collectionStr);
        HttpClient2 hc = HttpClient2.getInstance();
        hc.request(hc.getApiService().submitCollections(body), "getColletions", this);
    }

    /**
     * 定位用户信息
     */
    private void locateUser() {
        PermissionUtils.getInstance().requestPermission(mActivity, new PermissionUtils.OnRequestPermissionListener() {
            @Override
            public void onGranted() {
                //开始定位
                ((MainActivity) mActivity).getLocation();
                // Prefers the in-memory location string and falls back to the one saved under
                // location; an empty string makes the JSONObject constructor throw, which leads to
                // the GPS prompt in the catch below.
                String locationInformation = CtyApplication.locationInfo;
                if (TextUtils.isEmpty(locationInformation)) {
                    locationInformation = SPUtils.getString("location");
                }
                try {
                    JSONObject json = new JSONObject(locationInformation);
                    // A state of 1 only shows the GPS prompt; the province check, push tag and
                    // version report are skipped in that case.
                    int state = json.optInt("state");
                    if (state == 1) {
                        //提示用户打开GPS
                        ViewUtils.showGPSDialog((MainActivity) mActivity);
                    } else {
                        String province = json.optString("province");
                        // Inside the province, the dialog offers a switch only when the located
                        // district differs from the saved town; outside it, a one-button dialog
                        // moves the area to the province defaults.
                        if (province.contains("湖北")) {
                            String district = json.optString("district");
                            String town = SPUtils.getString("town");
                            if (!TextUtils.isEmpty(district) && !town.equals(district)) {
                                showLocationDialog(0, district);
                            }

                        } else {
                            showLocationDialog(1, "湖北省");
                        }
                        String city = json.optString("city");
                        // The located city becomes the only push tag; 666 is the sequence number
                        // passed to setTags.
                        Set<String> tagSet = new LinkedHashSet<>();
                        tagSet.add(city);
                        JPushInterface.setTags(mActivity.getApplicationContext(), 666, tagSet);
                        // The version is reported once per stored value: versionName is compared
                        // with 3.0.4 and written right after the request is issued, whatever its
                        // outcome.
                        if (TextUtils.isEmpty(SPUtils.getString("versionName")) || !SPUtils.getString("versionName").equals("3.0.4")) {
                            reportAppVersion();
                            SPUtils.put("versionName", "3.0.4");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    //定位信息解析失败，提示用户打开GPS
                    ViewUtils.showGPSDialog((MainActivity) mActivity);
                }
            }

            @Override
            public void onDenied() {
                ToastUtils.ToastShort("权限拒绝，无法获取定位信息");
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * 提交调查问卷到服务器
     */
    private void submitQuestionnaire() {
        // Both values come from preferences; the getQuestionnaire tag leads onSuccess to clear
        // them.
        JSONObject json = new JSONObject();
        try {
            json.put("status", SPUtils.getString("questionnaire_status"));
            json.put("interest", SPUtils.getString("questionnaire_interest"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody r = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        HttpClient2 hc = HttpClient2.getInstance();
        hc.request(hc.getApiService().submitQuestionnaire(r), "getQuestionnaire", this);
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View v) {
        RelativeLayout rl = v.findViewById(R.id.newhome_rl);

        smartRefreshLayout = v.findViewById(R.id.refreshLayout);
        homeScrollView = v.findViewById(R.id.scrollView); //滑动父布局
        homeScrollView.setOnScrollChangedListener(this);

        bannerPager = v.findViewById(R.id.newhome_vp_banner);
        bannerPager.requestFocus();
        bannerPager.setOnClickListener(this);

        //标题栏
        titleLayout = v.findViewById(R.id.newhome_rl_title_layout);
        titleSearchLayout = v.findViewById(R.id.newhome_re_search_title);
        refreshButton = v.findViewById(R.id.newhome_rl_refresh);
        refreshButton.setOnClickListener(this);
        searchLayout = v.findViewById(R.id.newhome_rv_search);
        searchLayout.setOnClickListener(this);
        localServiceLayout = v.findViewById(R.id.ll_local_service);
        localServiceLayout.setOnClickListener(this);
        cardPackageLayout = v.findViewById(R.id.ll_card_package);
        cardPackageLayout.setOnClickListener(this);
        govAffairsLayout = v.findViewById(R.id.ll_gov_affairs_public);
        govAffairsLayout.setOnClickListener(this);
        //为你推荐
        recommendLayout = v.findViewById(R.id.recommended_for_ll_rcy);
        topicLayout = v.findViewById(R.id.service_ll_have_net);
        topicPlaceholderLayout = v.findViewById(R.id.service_ll_have_net_back);
        recommendPlaceholder = v.findViewById(R.id.recommended_for_net_back);

        serviceNoNetLayout = v.findViewById(R.id.recomed_service_no_net);//无网络
        serviceNetLayout = v.findViewById(R.id.recomed_service_net);//有网络
        recommendImage = v.findViewById(R.id.recommend_img_home);//替换图片

        localServiceTextLayout = v.findViewById(R.id.rl_local_service_text);
        cardPackageTextLayout = v.findViewById(R.id.rl_card_package_text);
        govAffairsTextLayout = v.findViewById(R.id.rl_gov_affairs_public_text);
        mySubscribeTextLayout = v.findViewById(R.id.rl_my_subscribe_text);

        localServiceText = v.findViewById(R.id.tv_local_service);//本地服务控件描述
        cardPackageText = v.findViewById(R.id.tv_card_package);//我的卡包描述控件
        govAffairsText = v.findViewById(R.id.tv_gov_affairs_public);
        mySubscribeText = v.findViewById(R.id.tv_my_subscribe);//我的预约
        //主题专区
        topicRecycler = v.findViewById(R.id.topic_recycler);

        mySubscribeLayout = v.findViewById(R.id.ll_my_subscribe);
        mySubscribeLayout.setOnClickListener(this);

        //标题栏消费掉所有触摸事件
        titleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        regionText = v.findViewById(R.id.newhome_tv_region);
        v.findViewById(R.id.newhome_ll_region).setOnClickListener(this);

        //控制首页相关
        String town = SPUtils.getString("town");
        String city = SPUtils.getString("city");

        // Town wins over city; names longer than three characters are cut to three plus an
        // ellipsis, so a five-character name shows its first three characters and then "..."; with
        // neither saved, the layout's default text stays.
        if (!TextUtils.isEmpty(town)) {
            if (town.length() > 3) {
                regionText.setText(town.substring(0, 3) + "...");
            } else {
                regionText.setText(town);
            }
        } else if (!TextUtils.isEmpty(city)) {
            if (city.length() > 3) {
                regionText.setText(city.substring(0, 3) + "...");
            } else {
                regionText.setText(city);
            }
        }
        arrowDownImage = v.findViewById(R.id.newhome_iv_arrow_down);
        searchImage = v.findViewById(R.id.newhome_iv_search);
        logoImage = v.findViewById(R.id.newhome_iv_chutianyun);
        titleScanImage = v.findViewById(R.id.title_search_scan);
        searchScanImage = v.findViewById(R.id.ed_search_scan);
        searchScanImage.setOnClickListener(this);
        searchImage.setOnClickListener(this);
        logoImage.setOnClickListener(this);

        loadingLayout = v.findViewById(R.id.loading_layout);
        refreshImage = v.findViewById(R.id.newhome_refresh_img);//旋转的图片
        noticeView = v.findViewById(R.id.newhome_ntv_notice);

        v.findViewById(R.id.iv_special_focus_more).setOnClickListener(this);

        //为你推荐的recuclerview设置
        recommendRecycler = v.findViewById(R.id.newhome_for_rcl);
        //热门服务
        serviceRecycler = v.findViewById(R.id.newhome_recomed_service);

        v.findViewById(R.id.newhome_service_area_more).setOnClickListener(this);

        adjustTitlePadding(v);
    }

    @Override
    protected void initData() {
        // Only the area id is restored from preferences here; the other location fields keep their
        // defaults until event 10 or the location dialog changes them.
        currentAreaId = SPUtils.getString("areaId");
        userSession = UserSession.getInstance();
        // Pull-to-refresh reruns location and reload, then ends the refresh indicator at once
        // without waiting for the request.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                locateUser();
                loadHomeData();
                smartRefreshLayout.finishRefresh();
            }
        });
        // Offline, the loading overlay and recommendation image are hidden first; loadHomeData
        // below shows the overlay again, and onFailure hides it.
        hideContentIfOffline();
        // The first location check waits three seconds after setup instead of running immediately.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                locateUser();
            }
        }, 3000);

        resetTitleStyle();

        loadHomeData();

        // The three adapters are created here; bindHomeData and the change-recommendation branch
        // call setNewData on them.
        initRecommendList();

        initTopicList();

        setupServiceAdapter();
    }

    /**
     * 初始化主题专区列表
     */
    private void initTopicList() {
        // Horizontal strip sharing the recommendation divider; a topic tap opens that topic's own
        // title and link.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicRecycler.setLayoutManager(linearLayoutManager);
        topicRecycler.addItemDecoration(new LinearLayoutDividerItemDecoration(mActivity, 1, R.drawable.divider_recommend));
        topicAdapter = new ServiceTopicAdapter(R.layout.item_service_topic, null);
        topicRecycler.setNestedScrollingEnabled(false);
        topicRecycler.setAdapter(topicAdapter);
        topicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(!CommonUtils.isNotFastClick()){
                    return;
                }
                NewHomeBean.ServiceTopicDataBean themeTitle = (NewHomeBean.ServiceTopicDataBean)adapter.getItem(position);
                LinkInfoNew lin = new LinkInfoNew();
                if (topicList != null) {
                    // A null item gives an empty title and link, and the page is still launched.
                    lin.setTitle(themeTitle == null ? "" : themeTitle.getTitle());
                    lin.setLinkUrl(themeTitle == null ? "" : themeTitle.getLinkUrl());
                    LinkInfoUtils.startLinkActivity(mActivity, lin);
                }
            }
        });
    }

    /**
     * 设置获取银行卡是否认证界面
     */
    private void showCardCertifyDialog() {
        // One dialog is reused, but a fresh view is inflated and new listeners are set on every
        // call; the area-switch layout is reused with its tip and confirm text replaced.
        if (certifyDialog == null) {
            certifyDialog = new Dialog(mActivity);
        }
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_switch_area, null);
        TextView tv_content = view.findViewById(R.id.tv_tips);
        if ("1".equals(certLevel)) {
            tv_content.setText("为保障您的信息安全，请先进行实名认证和银行卡认证");
        } else if ("2".equals(certLevel)) {
            tv_content.setText("为保障您的信息安全，请先进行银行卡认证");
        }
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setText("去认证");
        certifyDialog.setContentView(view);
        certifyDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = certifyDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                certifyDialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(certLevel)) {
                    //拉起授权页
                    LinkInfoUtils.gotoAuthManage(mActivity);
                } else if ("2".equals(certLevel)) {
                    LinkInfoUtils.startLinkActivity(v.getContext(), HtmlUrl.MINE_CARD_CERTIFY, "银行卡认证");
                }
                certifyDialog.dismiss();
            }
        });
        // Shown only if not already visible, so a second tap while it is open just swaps its
        // content.
        if (!certifyDialog.isShowing()) {
            certifyDialog.show();
        }
    }

    /**
     * 如果无网络，隐藏所有内容
     */
    public void hideContentIfOffline() {
        // NO is the value PhoneUtils reports with no connection, the same check onClick uses.
        if ("NO".equals(PhoneUtils.getNetworkType())) {
            loadingLayout.setVisibility(View.GONE);
            recommendImage.setVisibility(View.GONE);
        }
    }

    /**
     * 根据异型屏调整顶部的间距
     */
    private void adjustTitlePadding(View view) {
        float density = mActivity.getResources().getDisplayMetrics().density;
        View rlTitleContainer = view.findViewById(R.id.rl_title_container);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlTitleContainer.getLayoutParams();
        // The title container moves down by the notch height, and the placeholder takes the notch
        // height minus the status bar height; values 120 and 72 give a placeholder of 48.
        lp.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        rlTitleContainer.setLayoutParams(lp);
        //控制占位view布局参数
        View placeholderView = view.findViewById(R.id.placeholder_view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) placeholderView.getLayoutParams();
        int heightDp = CtyApplication.displayNotchHeight - CtyApplication.statusBarHeight;
        layoutParams.height = heightDp;
        placeholderView.setLayoutParams(layoutParams);
    }

    /**
     * 开始支付宝认证
     */
    public void startAliPayCertify() {
        // Sends the user's name and ID card number to obtain a certification id and URL; the
        // reply's data object must carry certifyId and certifyUrl.
        JSONObject payGateWayRequest = new JSONObject();
        try {
            UserInfo userInfo = userSession.getUserInfo();
            payGateWayRequest.put("name", userInfo.getNames());
            payGateWayRequest.put("idCard", userInfo.getIdCards());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), payGateWayRequest.toString());
        HttpClient2 hc = HttpClient2.getInstance();
        hc.request(hc.getApiService().aliPayInitialize(body), "aliPayInitialize", new ResponseCallback<JsonObject>() {
            @Override
            public void onSuccess(String tag, JsonObject data) {
                JsonObject jsonObject = data.getAsJsonObject("data");
                String certifyId = jsonObject.get("certifyId").getAsString();
                String certifyUrl = jsonObject.get("certifyUrl").getAsString();
                startAuth(certifyId, certifyUrl);
            }

            @Override
            public void onFailure(ResponseData data) {
                // Any failure shows the server's message and does not start certification.
                ToastUtils.ToastShort(data.getMessage());
            }
        });
    }

    /**
     * 开始唤起认证流程
     */
    private void startAuth(String certifyId, String certifyUrl) {
        com.alibaba.fastjson.JSONObject request = new com.alibaba.fastjson.JSONObject();
        request.put("url", certifyUrl);
        request.put("certifyId", certifyId);
        // The certification SDK starts on the activity AppManager reports as current, using the
        // URL and id from the server.
        ServiceFactory.build().startService(AppManager.getInstance().currentActivity(), request, new ICallback() {
            @Override
            public void onResponse(Map<String, String> response) {//认证结果回调
                String resultStatus = response.get("resultStatus");
                // A missing or empty status shows failure; statuses 9000, 6002, 6001 and 4000 map
                // to report codes 0, 1, 2 and 3, and any other status is ignored.
                if (resultStatus == null || TextUtils.isEmpty(resultStatus)) {
                    ToastUtils.ToastShort("认证失败");
                } else {
                    switch (resultStatus) {
                        case "9000":
                            reportCertify(0);
                            break;
                        case "6002":
                            reportCertify(1);
                            break;
                        case "6001":
                            reportCertify(2);
                            break;
                        case "4000":
                            reportCertify(3);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * 支付宝认证上报结果
     */
    private void reportCertify(int resultCode) {//0:成功,2:认证取消,3:认证失败,1:网络异常

        // Only success and network error act: success goes to the card page when card_package_deal
        // is 0 and to the card agreement otherwise, while cancel and failure do nothing.
        switch (resultCode) {
            case 0://认证成功

                if ("0".equals(SPUtils.getString("card_package_deal"))) {
                    LinkInfoUtils.gotoMyCard(mActivity);
                } else {
                    LinkInfoUtils.gotoCardProtocol(mActivity);

                }
                break;
            case 1://网络异常
                ToastUtils.ToastShort("网络异常");
                break;
            case 2://认证取消
                break;
            case 3://认证失败
                break;
            default:
                break;
        }
    }

    /**
     * 上报应用版本
     */
    public void reportAppVersion() {
        JSONObject json = new JSONObject();
        String areaCode;
        String cityName = SPUtils.getString("districtName");
        // findAreaCode also updates currentCityAreaId as a side effect and returns an empty code
        // when the district is not listed.
        areaCode = findAreaCode(cityName);
        String provinceName = SPUtils.getString("provinceName");
        // An empty district falls back to a fixed other-area name and code; a known province
        // outside this one then overrides both, because that check runs second.
        if (TextUtils.isEmpty(cityName)) {
            cityName = "其他";
            areaCode = "000000000001";
        }

        if (!TextUtils.isEmpty(provinceName) && !provinceName.equals("湖北省")) {
            cityName = "外省";
            areaCode = "000000000000";
        }

        try {
            json.put("appVersion", "android-3.0.4");
            json.put("areaName", cityName);
            json.put("areaCode", areaCode);
            json.put("deviceId", PhoneUtils.getUniqueId(mActivity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        HttpClient2 hc = HttpClient2.getInstance();
        hc.request(hc.getApiService().reportDownload(body), "download", this);
    }

    /**
     * 加载首页数据
     */
    public void loadHomeData() {
        // Shows the overlay until onSuccess or onFailure hides it; the region sent is
        // currentAreaId and the page position is fixed to index2.
        loadingLayout.setVisibility(View.VISIBLE);
        JSONObject json = new JSONObject();
        try {
            json.put("regionCode", currentAreaId);
            json.put("position", "index2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        HttpClient2 hc = HttpClient2.getInstance();
        hc.request(hc.getApiService().getNewHome(body), "get_newhome", this);
    }

    /**
     * Sends no body; onSuccess reads the serviceRecommendData array at the top level of this
     * reply, not under data.
     */
    public void changeRecommend() {
        HttpClient2 hc = HttpClient2.getInstance();
        hc.request(hc.getApiService().changeRecommend(), "recommend_change", this);
    }

    /**
     * 显示城市选择对话框
     *
     * @param type 0:更换定位区域  1:定位不在湖北，切换至湖北
     * @param str  区域名称
     */
    private void showLocationDialog(int type, String str) {
        if (locationDialog == null) {
            locationDialog = new Dialog(mActivity);
        }
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_switch_area, null);
        TextView tv_content = view.findViewById(R.id.tv_tips);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        // Type 1 hides the cancel button and divider, so the only choice is to accept the province
        // defaults.
        if (type == 0) {
            tv_content.setText(MessageFormat.format("定位到你在{0}，是否切换？", str));
        } else {
            tv_content.setText(MessageFormat.format("定位到您不在湖北省，已为您将定位地点切换至湖北省", str));
            tv_cancel.setVisibility(View.GONE);
            view.findViewById(R.id.divider_line).setVisibility(View.GONE);
        }

        locationDialog.setContentView(view);
        locationDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = locationDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationDialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (type == 0) {
                        //针对于获取到区划的情况
                        String locationJson = CtyApplication.locationInfo;
                        JSONObject json = new JSONObject(locationJson);
                        String latitude = json.optString("latitude");
                        String longitude = json.optString("longitude");
                        currentLat = latitude;
                        currentLng = longitude;
                        currentCity = json.optString("city");
                        currentTown = json.optString("district");
                        currentAreaId = json.optString("areaCode") + "000000";

                        // Called for its side effect: it sets currentCityAreaId to the city that
                        // lists currentTown; the returned code is not used.
                        findAreaCode(currentTown);
                    } else {//定位不在湖北的情况
                        currentLat = "30.5523430000";
                        currentLng = "114.3480180000";
                        currentCity = "湖北省";
                        currentTown = "湖北省";
                        currentAreaId = "420000000000";
                        currentCityAreaId = "420000000000";
                    }
                    if (!TextUtils.isEmpty(currentTown)) {
                        if (currentTown.length() > 3) {
                            regionText.setText(currentTown.substring(0, 3) + "...");
                        } else {
                            regionText.setText(currentTown);
                        }
                    }
                    // Preferences are written first, so the keys read by initView and receiveEvent
                    // code 10 hold the new area.
                    saveLocationPrefs();
                    startRefreshAnimation();
                    //发送刷新首页消息
                    LocationInfo locationInfo = new LocationInfo();
                    locationInfo.setCity(currentCity);
                    locationInfo.setDistrict(currentTown);
                    locationInfo.setCityAreaId(currentCityAreaId);
                    locationInfo.setAreaId(currentAreaId);

                    EventBusUtil.sendEvent(new MessageEvent<LocationInfo>(5, locationInfo));
                } catch (Exception e) {
                    // A parse error skips the update, and the dialog still closes below.
                    e.printStackTrace();
                }
                locationDialog.dismiss();
            }
        });
        if (!locationDialog.isShowing()) {
            locationDialog.show();
        }
    }

    /**
     * 查找区域对应的areaCode，同时记录所属城市的区划
     */
    private String findAreaCode(String target) {
        // Loads city.json from assets on every call and searches each city's children for an exact
        // text match.
        String json = CommonUtils.getJsonFromAssets(mActivity, "city.json");
        List<CityInfo> districtList = GsonUtils.jsonToList(json, CityInfo.class);
        String areaCode = "";
        if (districtList != null && districtList.size() > 0) {
            for (int i = 0; i < districtList.size(); i++) {
                List<CityInfo> cityInfoList = districtList.get(i).getChildren();
                if (cityInfoList == null || cityInfoList.size() <= 0) {
                    continue;
                }
                for (int j = 0; j < cityInfoList.size(); j++) {
                    CityInfo cityInfo = cityInfoList.get(j);
                    // On a match the parent city's value goes to currentCityAreaId; break leaves
                    // only the inner loop, so when two cities list the same name the last match
                    // wins. No match returns an empty string and leaves currentCityAreaId
                    // unchanged.
                    if (target.equals(cityInfo.getText())) {
                        currentCityAreaId = districtList.get(i).getValue();
                        areaCode = cityInfo.getValue();
                        break;
                    }
                }
            }
        }
        return areaCode;
    }

    @Override
    public void onSuccess(String tag, JsonObject data) {
        // Every success hides the overlay, including replies to the questionnaire, collection and
        // version requests.
        loadingLayout.setVisibility(View.GONE);

        int index = -1;

        // Tags map to indexes; any other tag, such as download from reportAppVersion, reaches the
        // default and nothing else happens.
        switch (tag) {
            case "get_newhome":
                index = 0;
                break;
            case "recommend_change":
                index = 1;
                break;
            case "getQuestionnaire":
                index = 2;
                break;
            case "getColletions":
                index = 3;
                break;
            default:
                break;
        }

        switch (index) {
            case 0: //处理首页数据
                // A data field that is not an object stops the bind; otherwise the parsed payload
                // is cached under main_data for the fallback in onFailure.
                if (!data.get("data").isJsonObject()) {
                    return;
                }
                homeBean = GsonUtils.jsonToBean(data.getAsJsonObject("data"), NewHomeBean.class);

                SPUtils.put("main_data", GsonUtils.toJson(homeBean));

                bindHomeData();
                break;
            case 1: //处理换一换请求
                recommendList = GsonUtils.jsonToList(data.getAsJsonArray("serviceRecommendData"), ServiceItemBean.class);
                // An empty or missing list keeps the recommendations already shown; otherwise the
                // same four-item cap as bindHomeData applies.
                if(recommendList  == null ||  recommendList .size() == 0){
                    return;
                }
                if (recommendList.size() > 4) {
                    recommendList = recommendList.subList(0, 4);
                }
                recommendAdapter.setNewData(recommendList);
                recommendPlaceholder.setVisibility(View.GONE);
                recommendLayout.setVisibility(View.VISIBLE);
                recommendImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                // Empty strings are what the isEmpty checks in receiveEvent test, so these answers
                // are not uploaded again.
                SPUtils.put("questionnaire_status", "");//清空
                SPUtils.put("questionnaire_interest", "");//清空
                break;
            case 3://提交用户收藏喜好到服务器
                SPUtils.put("questionnaire_collections", "");//清空
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(ResponseData data) {
        loadingLayout.setVisibility(View.GONE);
        // Only the home request has a fallback: the cached payload is rebound when present, while
        // other failed requests just hide the overlay.
        if ("get_newhome".equals(data.getTag())) {
            String main_data_json = SPUtils.getString("main_data");
            if (!TextUtils.isEmpty(main_data_json)) {
                homeBean = GsonUtils.jsonToBean(main_data_json, NewHomeBean.class);
                bindHomeData();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page timing for the statistics service ends here and starts in onResume under the same
        // page name, so the two calls must stay paired.
        StatService.onPageEnd(getActivity(), "首页");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "首页");
    }

    /**
     * 设置图片着色项（按钮，下拉等图标）
     *
     * @param color 着色值
     */
    private void setTintColor(int color) {
        // SRC_ATOP keeps the icon's shape and alpha and replaces its colour; only the down arrow
        // is tinted, and the scan and search icons keep their own colours.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        arrowDownImage.setColorFilter(colorFilter);
    }

}
