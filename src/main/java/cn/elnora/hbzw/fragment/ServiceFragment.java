/*
 * Shows the convenience-services tab: it loads a region's service categories from the server,
 * lists them with the recently used services, and opens the matching web pages when they are
 * tapped. initData wires the listeners, reads the saved region and requests the service data. The
 * response comes back through onSuccess or onFailure, and both end in showServices, which fills
 * the list. Scrolling fades the title bar in or out. The region is changed by location events in
 * receiveEvent, which request the data again, and scanned codes come back through
 * onActivityResult.
 */
package cn.elnora.hbzw.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elnora.hbzw.R;
import cn.elnora.hbzw.activity.AreaSelectionActivity;
import cn.elnora.hbzw.adapter.HandyServiceRecentsAdapter;
import cn.elnora.hbzw.adapter.NewHandyServiceAdapter;
import cn.elnora.hbzw.app.CtyApplication;
import cn.elnora.hbzw.app.UserSession;
import cn.elnora.hbzw.base.BaseFragment;
import cn.elnora.hbzw.constant.HtmlUrl;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.model.HandyServiceBean;
import cn.elnora.hbzw.model.LinkInfoNew;
import cn.elnora.hbzw.model.LocationInfo;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.model.ServiceItemBean;
import cn.elnora.hbzw.utils.CommonUtils;
import cn.elnora.hbzw.utils.DimensionUtils;
import cn.elnora.hbzw.utils.GsonUtils;
import cn.elnora.hbzw.utils.LinkInfoUtils;
import cn.elnora.hbzw.utils.PhoneUtils;
import cn.elnora.hbzw.utils.SPUtils;
import cn.elnora.hbzw.utils.ServiceHelper;
import cn.elnora.hbzw.utils.ToastUtils;
import cn.elnora.hbzw.utils.ViewUtils;
import cn.elnora.hbzw.widget.ObservableScrollView;

import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 便民
 */

public class ServiceFragment extends BaseFragment implements
        ResponseCallback<JsonObject>, ObservableScrollView.OnScrollChangedListener,
        View.OnClickListener {

    private ObservableScrollView scrollView;
    private RelativeLayout headerBg;
    private TextView regionText;
    private TextView bianminText;
    private ImageView chutianyunImage;
    private RelativeLayout titleLayout, searchLayout;
    private RecyclerView handyRecycler;
    private RecyclerView recentsRecycler;
    private LinearLayout recentsLayout, recentsTitleLayout;
    private TextView recentsMoreText;
    private ImageView arrowImage;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout regionLayout;
    private NewHandyServiceAdapter serviceAdapter;
    private View newServiceView;
    private LinearLayout newServiceLayout;

    /**
     * Sent as "regionCode" in every service request; initData replaces this default with the saved
     * "city_areaId" value, and location events replace it again.
     */
    private String regionCode = "420000000000";
    /**
     * Title-bar opacity from 0 (transparent, white text) to 255 (opaque, dark text), worked out in
     * onScrollChanged.
     */
    private int scrollAlpha;
    /**
     * Categories shown most recently, taken from the server response or, on failure, from the
     * cached "service_data" JSON.
     */
    private List<ServiceItemBean> serviceList;
    private RelativeLayout noNetLayout;
    private RelativeLayout netLayout;
    private LinearLayout searchFlLayout;
    private UserSession loginManager;
    /**
     * The first three saved recent services at most, or the whole parsed list (possibly null) when
     * there are three or fewer.
     */
    private List<ServiceItemBean> recentItems;
    private View loadingLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service;
    }

    @Override
    protected void initViews(View view) {
        scrollView = view.findViewById(R.id.scrollView);
        headerBg = view.findViewById(R.id.handy_service_rl_bg);

        regionText = view.findViewById(R.id.newhome_tv_region);
        bianminText = view.findViewById(R.id.tv_bianmin);
        chutianyunImage = view.findViewById(R.id.newhome_iv_chutianyun);
        recentsMoreText = view.findViewById(R.id.tv_recents_more);
        titleLayout = view.findViewById(R.id.newhome_rl_title_layout);

        searchLayout = view.findViewById(R.id.newhome_re_search_title);
        noNetLayout = view.findViewById(R.id.handy_service_no_net);
        netLayout = view.findViewById(R.id.handy_service_net);
        searchFlLayout = view.findViewById(R.id.handy_serivce_fl_search);
        recentsLayout = view.findViewById(R.id.handy_service_ll_recents);
        recentsTitleLayout = view.findViewById(R.id.handy_serivce_title_recents);
        newServiceLayout = view.findViewById(R.id.new_service_ll);


        handyRecycler = view.findViewById(R.id.handy_serivce_recycler);
        recentsRecycler = view.findViewById(R.id.handy_service_recents_recycler);

        arrowImage = view.findViewById(R.id.newhome_iv_arrow_down);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        regionLayout = view.findViewById(R.id.newhome_ll_region);
        newServiceView = view.findViewById(R.id.new_service_view);
        loadingLayout = view.findViewById(R.id.loading_layout);

        // Runs after the lookups above because it looks up its own views from the same root.
        applyNotchPadding(view);
    }

    /**
     * 应用刘海屏
     */
    private void applyNotchPadding(View view) {
        float density = context.getResources().getDisplayMetrics().density;
        View titleLayout = view.findViewById(R.id.rl_title_container);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        // Pushes the title container down by the notch height so it is not drawn under the cutout.
        titleParams.setMargins(0, CtyApplication.displayNotchHeight, 0, 0);
        titleLayout.setLayoutParams(titleParams);

        View placeholderView = view.findViewById(R.id.placeholder_view);
        RelativeLayout.LayoutParams placeholderParams = (RelativeLayout.LayoutParams) placeholderView.getLayoutParams();
        // Fills only the part of the notch beyond the status bar, e.g. a notch of 100 px and a
        // status bar of 60 px give a 40 px placeholder.
        placeholderParams.height = CtyApplication.displayNotchHeight - CtyApplication.statusBarHeight;
        placeholderView.setLayoutParams(placeholderParams);
    }

    @Override
    protected void initData() {
        // The fragment is the single click handler; onClick dispatches on the view id and ignores
        // ids it has no case for.
        scrollView.setOnScrollChangedListener(this);
        handyRecycler.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        recentsMoreText.setOnClickListener(this);
        searchFlLayout.setOnClickListener(this);

        //初始化区域名称
        regionCode = SPUtils.getString("city_areaId");
        // The saved region name only sets the label; when empty the label falls back to the
        // province name.
        String regionName = SPUtils.getString("city");

        // Hides the loading overlay at once when there is no network, since in that case only the
        // failure path would hide it.
        hideLoadingIfOffline();

        loginManager = UserSession.getInstance();
        if (TextUtils.isEmpty(regionName)) {
            regionText.setText("湖北省");
        } else {
            regionText.setText(regionName);
        }
        requestHandyService();

        // Starts the title bar in its fully transparent state, which matches scroll position zero.
        resetTitleBar();
        loadRecents();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestHandyService();
                // Closes the pull-to-refresh indicator as soon as the request is sent, without
                // waiting for the response.
                ServiceFragment.this.refreshLayout.finishRefresh();
            }
        });

        initServiceList();
    }

    /**
     * 最近使用
     */
    private void loadRecents() {
        // Recent services are stored as a JSON array string under "recently"; an empty value hides
        // the whole recents section and its divider.
        String butStr = SPUtils.getString("recently");
        if (!TextUtils.isEmpty(butStr)) {
            recentsLayout.setVisibility(View.VISIBLE);
            recentsTitleLayout.setVisibility(View.VISIBLE);
            newServiceView.setVisibility(View.VISIBLE);

            List<ServiceItemBean> topList = GsonUtils.jsonToList(butStr, ServiceItemBean.class);
            // Keeps only the first three, e.g. five saved entries show indices 0 to 2; subList is
            // a view backed by the parsed list.
            if (topList != null && topList.size() > 3) {
                recentItems = topList.subList(0, 3);
            } else {
                recentItems = topList;
            }

            recentsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            // A new adapter is built on each call, so a later reload replaces the old list and
            // click listener.
            final HandyServiceRecentsAdapter adapter = new HandyServiceRecentsAdapter(R.layout.item_service_handy_recents, null);
            recentsRecycler.setNestedScrollingEnabled(false);
            adapter.setHasStableIds(true);
            adapter.setNewData(recentItems);
            recentsRecycler.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Drops taps that come too soon after an earlier one so a detail page is not
                    // opened twice.
                    if (CommonUtils.isNotFastClick()) {
                        ServiceItemBean serviceItemBean = (ServiceItemBean) adapter.getItem(position);
                        if (serviceItemBean != null) {
                            ServiceHelper helper = new ServiceHelper(getActivity(), serviceItemBean);
                            helper.jumpToServiceDetail();
                        }
                    }
                }
            });
        } else {
            recentsLayout.setVisibility(View.GONE);
            recentsTitleLayout.setVisibility(View.GONE);
            newServiceView.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化服务列表
     */
    private void initServiceList() {
        // Nested scrolling is off because the list sits inside the outer scroll view, which does
        // all the scrolling.
        handyRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        serviceAdapter = new NewHandyServiceAdapter(R.layout.item_new_service_handy, null);
        handyRecycler.setNestedScrollingEnabled(false);
        serviceAdapter.setHasStableIds(true);
        handyRecycler.setAdapter(serviceAdapter);

        serviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (CommonUtils.isNotFastClick()) {
                    ServiceItemBean bean = (ServiceItemBean) adapter.getItem(position);
                    if (bean != null) {
                        //跳转分类列表前清空子列表
                        bean.setListService(null);
                        bean.setListSub(null);
                        LinkInfoNew linkInfoNew = new LinkInfoNew();
                        linkInfoNew.setLinkUrl(HtmlUrl.SERVICE_CLASSIFY_LIST);
                        linkInfoNew.setTitle(bean.getName());
                        // The current label text goes along as the area name, so the category page
                        // shows the same region as this screen.
                        bean.setAreaName(regionText.getText().toString());
                        // The bean's fields, area name included, become the parameters handed to
                        // the category list page.
                        Map<String, Object> parDicForLastPage = GsonUtils.jsonToMap(bean);
                        linkInfoNew.setParDicForLastPage(parDicForLastPage);
                        LinkInfoUtils.startLinkActivity(context, linkInfoNew);
                    }
                }
            }
        });
    }

    private void resetTitleBar() {
        // Same values as the zero-alpha branch of onScrollChanged: transparent bar, white region
        // text and white arrow.
        ViewUtils.setViewBackgroundAlpha(titleLayout, 0);
        regionText.setTextColor(Color.argb(255, 255, 255, 255));
        tintArrow(Color.parseColor("#ffffff"));
    }

    /**
     * 请求便民服务接口
     */
    public void requestHandyService() {
        // The JSON body holds only the region code; a put failure is just printed, which would
        // leave the body as an empty object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("regionCode", regionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());

        HttpClient2 client = HttpClient2.getInstance();
        // The tag "get_handyservice" is what onSuccess checks before parsing, and this fragment
        // receives the result through its callback.
        client.request(client.getApi().getHandyService(requestBody), "get_handyservice", this);
    }

    public void hideLoadingIfOffline() {
        // PhoneUtils reports "NO" when there is no network connection; the same check gates
        // onClick.
        if ("NO".equals(PhoneUtils.getNetworkType())) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 carrying data is handled; the scanned text
        // is read from the "barCode" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data != null) {
                String result = data.getStringExtra("barCode");
                if (isGovServiceUrl(result)) {
                    // Codes with "flag=zwfw_hcp" and "html?" open the rating page, and only for a
                    // logged-in user; other accepted codes open the guide page directly.
                    if (result.contains("flag=zwfw_hcp") && result.contains("html?")) {
                        if (loginManager.checkLogin()) {
                            //好差评跳转
                            String indexOfHTML = "html?";
                            // Keeps everything after the first "html?", e.g. "…/x.html?a=1&b=2"
                            // gives "a=1&b=2", which is appended to the fixed rating page address.
                            String urlParameter = result.substring(result.indexOf(indexOfHTML) + indexOfHTML.length());
                            String url = "http://prod-pass4.ehbapp.hubei.gov.cn:8050/static/bm_service5.0/service/hcp.html?" + urlParameter;
                            LinkInfoUtils.startLinkActivity(context, url, "好差评");
                        }
                    } else {
                        LinkInfoUtils.startLinkActivity(context, result, "办事指南详情页");
                    }
                } else if (result.startsWith("TYKYLogin")) {
                    if (loginManager.checkLogin()) {
                        LinkInfoUtils.gotoScanLogin(context, result);
                    }
                } else {
                    // Any other scanned text is rejected with a prompt to scan an official
                    // service-guide code.
                    ToastUtils.ToastShort("请前往湖北政务服务官网扫描“办事指南”二维码！");
                }
            }
        }
    }

    private static boolean isGovServiceUrl(String url) {
        String host = Uri.parse(url.trim()).getHost();
        if (host == null) {
            return false;
        }
        // Lower-cases the host with the root locale so the comparison does not depend on the
        // device language.
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("hubei.gov.cn") || host.endsWith(".hubei.gov.cn")
                || host.equals("cty.hbbsdt.gov.cn") || host.endsWith(".cty.hbbsdt.gov.cn");
    }

    @Override
    public void onClick(View view) {
        // Every click is first debounced and then refused with a toast when offline, so no page
        // opens without a network.
        if (CommonUtils.isNotFastClick()) {
            if ("NO".equals(PhoneUtils.getNetworkType())) {
                ToastUtils.ToastShort("网络连接失败，请检查网络");
            } else {
                switch (view.getId()) {
                    case R.id.handy_serivce_fl_search:
                    // The search box in the header and the one in the opaque title bar lead to the
                    // same search page, scoped to the current region code.
                    case R.id.newhome_re_search_title: {
                        LinkInfoNew linkInfoNew = new LinkInfoNew();
                        linkInfoNew.setTitle("便民服务搜索");
                        linkInfoNew.setLinkUrl(HtmlUrl.SERVICE_MY_SEARCH);
                        Map<String, Object> dict = new HashMap<>();
                        dict.put("areaId", regionCode);
                        linkInfoNew.setParDicForLastPage(dict);
                        LinkInfoUtils.startLinkActivity(context, linkInfoNew);
                        break;
                    }
                    case R.id.newhome_ll_region: {
                        Intent intent = new Intent(getActivity(), AreaSelectionActivity.class);
                        intent.putExtra("clssify_name", "service_city_areaid");
                        String regionName = regionText.getText().toString();
                        intent.putExtra("clssify_cityname", regionName);
                        // The saved town is passed only when the label still shows the saved city,
                        // so the picker can preselect it.
                        if (regionName.equals(SPUtils.getString("city"))) {
                            intent.putExtra("clssify_townname", SPUtils.getString("town"));
                        }
                        startActivity(intent);
                        break;
                    }
                    case R.id.tv_recents_more: {
                        LinkInfoNew linkInfoNew = new LinkInfoNew();
                        linkInfoNew.setTitle("最近使用");
                        linkInfoNew.setLinkUrl(HtmlUrl.SERVICE_RECENTLY_USED);
                        LinkInfoUtils.startLinkActivity(context, linkInfoNew);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onSuccess(String tag, JsonObject data) {
        // Hides the loading overlay for any tag, before the tag is checked.
        loadingLayout.setVisibility(View.GONE);
        if ("get_handyservice".equals(tag)) {
            // The categories sit under the response's "data" object.
            HandyServiceBean handyServiceBean = GsonUtils.jsonToBean(data.getAsJsonObject("data"), HandyServiceBean.class);
            serviceList = handyServiceBean.getServiceTypeData();
            // Caches the list as JSON so onFailure can show the last good data when a later
            // request fails.
            SPUtils.put("service_data", GsonUtils.toJson(serviceList));
            showServices();
        }
    }

    @Override
    public void onFailure(ResponseData error) {
        loadingLayout.setVisibility(View.GONE);
        // With no cache, a failure leaves the list and the no-network layout as they were.
        String serviceData = SPUtils.getString("service_data");
        if ((!TextUtils.isEmpty(serviceData))) {
            serviceList = GsonUtils.jsonToList(serviceData, ServiceItemBean.class);
            showServices();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timing that onResume starts, so each visible period is counted
        // once.
        StatService.onPageEnd(getActivity(), "便民");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "便民");
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Example: a 600 px header and dp2px(50) of 150 px give maxHeight 350, and a scrollY of
        // 200 gives (200 - 50) * 255 / 300 = 127.
        int headerBgHeight = headerBg.getHeight();
        int statusBarHeight = DimensionUtils.dp2px(50);
        int maxHeight = headerBgHeight - statusBarHeight - 100;
        // Up to 50 px of scroll leaves the bar transparent, and beyond maxHeight it is fully
        // opaque; between these the alpha rises linearly from 0 to 255.
        if (scrollView.getScrollY() <= 50) {
            scrollAlpha = 0;
        } else if (scrollView.getScrollY() > maxHeight) {
            scrollAlpha = 255;
        } else {
            scrollAlpha = (scrollView.getScrollY() - 50) * 255 / (maxHeight - 50);
        }
        // Only the two end states swap views: at 0 the large header search and title show, at 255
        // the compact search bar and logo show.
        if (scrollAlpha <= 0) {
            ViewUtils.setViewBackgroundAlpha(titleLayout, 0);
            regionText.setTextColor(Color.argb(255, 255, 255, 255));
            tintArrow(Color.parseColor("#ffffff"));
            chutianyunImage.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
            bianminText.setVisibility(View.VISIBLE);
            searchFlLayout.setVisibility(View.VISIBLE);
        } else if (scrollAlpha >= 255) {
            ViewUtils.setViewBackgroundAlpha(titleLayout, 255);
            regionText.setTextColor(Color.argb(255, 0, 0, 0));
            tintArrow(Color.parseColor("#666666"));
            chutianyunImage.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
            // The compact search bar gets its click listener only once it first becomes visible.
            searchLayout.setOnClickListener(this);
            searchFlLayout.setVisibility(View.GONE);
            bianminText.setVisibility(View.GONE);
        } else {
            ViewUtils.setViewBackgroundAlpha(titleLayout, scrollAlpha);
            // Text and arrow darken as the bar fills, e.g. alpha 127 gives the grey (128, 128,
            // 128).
            regionText.setTextColor(Color.argb(255, 255 - scrollAlpha, 255 - scrollAlpha, 255 - scrollAlpha));
            tintArrow(Color.argb(255, 255 - scrollAlpha, 255 - scrollAlpha, 255 - scrollAlpha));
        }
    }

    /**
     * 设置箭头图标的颜色
     */
    private void tintArrow(int argb) {
        // SRC_ATOP paints the given colour over the icon's opaque pixels only, so the arrow's
        // shape is kept.
        PorterDuffColorFilter rightFilter = new PorterDuffColorFilter(argb, PorterDuff.Mode.SRC_ATOP);
        arrowImage.setColorFilter(rightFilter);
    }


    private void showServices() {
        // A null or empty list leaves the no-network layout in place and keeps whatever the
        // adapter held before.
        if (serviceList != null && serviceList.size() != 0) {
            noNetLayout.setVisibility(View.GONE);
            netLayout.setVisibility(View.VISIBLE);
            serviceAdapter.setNewData(serviceList);
        }

        // These two are shown even when there was nothing to list.
        newServiceLayout.setVisibility(View.VISIBLE);

        titleLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public boolean isLazyLoad() {
        // Lets the base fragment put off loading until the tab is shown.
        return true;
    }

    @Override
    public void receiveEvent(MessageEvent event) {
        super.receiveEvent(event);
        // Code 7 reloads the services, codes 5 and 15 bring a new location, and code 16 reloads
        // the recents from storage.
        switch (event.getCode()) {
            case 7:
                requestHandyService();
                break;
            case 15:
            case 5:
                // The event data must be a LocationInfo here; its city area id becomes the new
                // region code and is saved under "service_areaId".
                LocationInfo locationInfo = (LocationInfo) event.getData();
                String address = locationInfo.getCity();
                regionCode = locationInfo.getCityAreaId();
                SPUtils.put("service_areaId", regionCode);
                regionText.setText(address);
                requestHandyService();
                break;
            case 16:
                loadRecents();
                break;
        }
    }
}
