/*
 * Handles a tap on one service item. jumpToServiceDetail checks lock state, login, real-name
 * status and certificate level against the item's requirements, fills in a LinkInfoNew page
 * description, and then asks the server for the service's status. The class is its own
 * ResponseCallback, so each request it sends comes back to onSuccess or onFailure, told apart by a
 * tag string. After a good status reply, the item either opens at once or triggers a second
 * request whose reply carries the final url; either way the report requests run, the page opens,
 * and the item moves to the front of the 'recently' list. The canClick flag blocks repeat taps
 * while that second request is in flight.
 */
package cn.elnora.hbzw.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.elnora.hbzw.app.UserSession;
import cn.elnora.hbzw.constant.HtmlUrl;
import cn.elnora.hbzw.http.HttpClient2;
import cn.elnora.hbzw.http.ResponseCallback;
import cn.elnora.hbzw.http.ResponseData;
import cn.elnora.hbzw.model.LinkInfoNew;
import cn.elnora.hbzw.model.MessageEvent;
import cn.elnora.hbzw.model.ServiceItemBean;
import cn.elnora.hbzw.model.UserInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class ServiceHelper implements ResponseCallback<JsonObject> {

    private ServiceItemBean serviceItemBean;
    private LinkInfoNew linkInfoNew;
    private Context context;
    private UserSession userInfoHelper;
    //记录是否已经点击过了，需要与服务器交互才能跳转的就不能重复点击
    private boolean canClick = true;

    //link的值
    private String linkUrl;

    public ServiceHelper(Context context, ServiceItemBean serviceItemBean) {
        this.serviceItemBean = serviceItemBean;
        this.context = context;
        linkInfoNew = new LinkInfoNew();
        userInfoHelper = UserSession.getInstance();
    }

    /**
     * 跳转到服务详情
     */
    public void jumpToServiceDetail() {

        // Items with lockes '11' go to the maintenance page before canClick is checked, so this
        // works even while a request is pending.
        if ("11".equals(serviceItemBean.getLockes())) {
            LinkInfoUtils.startLinkActivity(context, "http://gateway.example:8050/static/bm_service5.0/service/maintain/maintain.html", "服务维护");
            return;
        }

        // canClick is false only between sending a follow-up request and getting its reply, which
        // stops a second tap from sending it again.
        if (!canClick) {
            return;
        }

        // These reads happen before the login check, so getUserInfo() must return an object even
        // when nobody is logged in.
        UserInfo userInfo = userInfoHelper.getUserInfo();
        String userCertLevel = userInfo.getUserCertLevel();
        String userType = userInfo.getUserType();

        //服务需要登录才能访问
        boolean ifNeedLogin = "1".equals(serviceItemBean.getIfLogin());
        // Only items with ifLogin '1' require login. Login is checked first, then real-name auth,
        // and each failure redirects and ends the tap.
        if (ifNeedLogin) {
            if (!userInfoHelper.isLogin()) {
                userInfoHelper.goToLogin();
                return;
            } else if (!userInfoHelper.isRealNameAuthed()) {
                userInfoHelper.goToRealNameAuth();
                return;
            }
        }

        String ifAuthen = serviceItemBean.getIfAuthen();
        // ifAuthen '3' with userType '1' is refused; any other user type falls through to the
        // later checks.
        if ("3".equals(ifAuthen) && "1".equals(userType)) {
            ToastUtils.ToastShort("抱歉！当前服务仅支持法人用户使用");
            return;
        }

        // For ifAuthen '12', userType '2' is refused. Otherwise cert level '1' goes to auth
        // management and level '2' to bank card certification. Any other level passes, so userType
        // '1' with level '3' continues.
        if ("12".equals(ifAuthen)) {
            if ("2".equals(userType)) {
                ToastUtils.ToastShort("抱歉！当前服务仅支持自然人用户使用");
                return;
            }

            if ("1".equals(userCertLevel)) {
                ToastUtils.ToastShort("抱歉！需进行身份证和银行卡认证才可使用");
                LinkInfoUtils.gotoAuthManage(context);
                return;
            } else if ("2".equals(userCertLevel)) {
                ToastUtils.ToastShort("抱歉！需进行银行卡认证才可使用");
                //银行卡认证
                LinkInfoUtils.startLinkActivity(context, HtmlUrl.MINE_CARD_CERTIFY, "银行卡认证");
                return;
            }
        }

        // Cert level is checked before user type here, so a level '1' user of type '2' is sent to
        // ID certification instead of seeing the refusal.
        if ("1".equals(ifAuthen)) {
            if ("1".equals(userCertLevel)) {
                //身份证认证
                LinkInfoUtils.startLinkActivity(context, HtmlUrl.MINE_ID_CARD_CERTIFY, "身份证认证");
                return;
            } else if ("2".equals(userType)) {
                ToastUtils.ToastShort("抱歉！当前服务仅支持自然人用户使用");
                return;
            }
        }

        // url中带有backRefresh时，返回该页面需要刷新
        linkUrl = serviceItemBean.getLinkUrl();
        if (linkUrl == null) {
            // An item without a link is read as an empty path, which opens on the gateway host.
            linkUrl = "";
        }

        // linkInfoNew lives as long as this helper and is never reset, so once the refresh flag is
        // set it stays set for later taps.
        if (!TextUtils.isEmpty(linkUrl) && linkUrl.contains("backRefresh")) {
            linkInfoNew.setRefreshForGoBack("1");
        }
        linkInfoNew.setPageType("1");
        linkInfoNew.setPageLevel("1");
        linkInfoNew.setTitle(serviceItemBean.getName());

        // The item's fields, with the stored area id copied in, become the parameter map for the
        // next page. If the conversion throws, the error is only logged and the tap goes on.
        try {
            String serviceAreaId = SPUtils.getString("service_areaId");
            // This changes the shared item bean, so the area id also ends up in the 'recently'
            // list saved later.
            serviceItemBean.setServiceAreaId(serviceAreaId);
            linkInfoNew.setParDicForLastPage(GsonUtils.jsonToMap(serviceItemBean));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nothing opens here; navigation continues in onSuccess under the tag service_status.
        findServiceStatus();
    }

    /**
     * 查询服务项目状态
     */
    private void findServiceStatus() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("serviceId", serviceItemBean.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        HttpClient2 httpClient2 = HttpClient2.getInstance();
        // The tag 'service_status' sends the reply to the first branch of onSuccess and onFailure.
        httpClient2.request(httpClient2.getApi().serviceStatus(requestBody), "service_status", this);
    }

    /**
     * Reads the JSON list stored under 'recently', puts the current item at index 0 and writes the
     * whole list back on a new thread. For example, stored ids [A, B, C] become [C, A, B] after
     * tapping C, and [D, A, B, C] after tapping D. The list has no size limit.
     */
    private void saveRecentlyUsed() {
        //存储最近使用
        new Thread(new Runnable() {
            @Override
            public void run() {

                String recentlyString = SPUtils.getString("recently");
                List<ServiceItemBean> recentlyList;
                if (!TextUtils.isEmpty(recentlyString)) {
                    recentlyList = GsonUtils.jsonToList(recentlyString, ServiceItemBean.class);
                } else {
                    recentlyList = new ArrayList<>();
                }

                boolean isContain = false;
                int position = -1;
                for (int i = 0; i < recentlyList.size(); i++) {
                    ServiceItemBean serviceItemBean = recentlyList.get(i);
                    // Items are matched by id only, and the stored copy is replaced by the current
                    // bean with its latest fields.
                    if (ServiceHelper.this.serviceItemBean.getId().equals(serviceItemBean.getId())) {
                        isContain = true;
                        position = i;
                        break;
                    }
                }

                if (isContain) {
                    recentlyList.remove(position);
                    //添加到最前面
                    recentlyList.add(0, ServiceHelper.this.serviceItemBean);
                } else {
                    recentlyList.add(0, ServiceHelper.this.serviceItemBean);
                }

                SPUtils.put("recently", GsonUtils.toJson(recentlyList));
                // The event is posted after the write, and apply() has already updated memory, so
                // subscribers that read 'recently' see the new list.
                EventBusUtil.sendEvent(new MessageEvent<>(16));
            }
        }).start();
    }

    /**
     * Sends three report requests without waiting for them, before the page opens, on both success
     * paths.
     */
    private void statisticsApi() {
        addIntegral();
        serviceAddRecord();
        addServiceDevice();
    }

    /**
     * 保存最近的访问记录
     */
    private void serviceAddRecord() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("serviceId", serviceItemBean.getId());
            jsonObject.put("areaName", serviceItemBean.getAreaName());
            jsonObject.put("areaCode", serviceItemBean.getAreaId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        HttpClient2 httpClient2 = HttpClient2.getInstance();
        // This request and the next two reuse the tag 'addIntegral', which has no case in
        // onSuccess or onFailure, so their replies are ignored.
        httpClient2.request(httpClient2.getApi().serviceAddRecord(requestBody), "addIntegral", this);
    }

    /**
     * 上报使用服务的设备
     */
    private void addServiceDevice() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("serviceId", serviceItemBean.getId());
            jsonObject.put("deviceId", PhoneUtils.getUniqueId(context));
            jsonObject.put("areaId", serviceItemBean.getAreaId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        HttpClient2 httpClient2 = HttpClient2.getInstance();
        httpClient2.request(httpClient2.getApi().addServiceDevice(requestBody), "addIntegral", this);
    }

    /**
     * 增加积分
     */
    private void addIntegral() {
        JSONObject jsonObject = new JSONObject();
        try {
            // integralType is the fixed value '19' on every service use.
            jsonObject.put("integralType", "19");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        HttpClient2 httpClient2 = HttpClient2.getInstance();
        httpClient2.request(httpClient2.getApi().addIntegral(requestBody), "addIntegral", this);
    }

    /**
     * 根据链接中的productId获取交通服务地址
     */
    private void getTrafficUrl() {
        // Splits on '?', keeps the last segment containing 'productId', then splits that on '='.
        // For example, '/traffic/getTrafficUrl?productId=42' gives split2 = ['productId', '42'],
        // so '42' is sent.
        String[] split = linkUrl.split("\\?");
        String[] split2 = {};
        if (split.length > 0) {
            for (String s : split) {
                if (s.contains("productId")) {
                    split2 = s.split("=");
                }
            }
        }

        // When no productId value is found, the flag cleared before this call is restored and
        // nothing opens.
        if (split2.length < 2) {
            canClick = true;
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productId", split2[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        HttpClient2 httpClient2 = HttpClient2.getInstance();
        httpClient2.request(httpClient2.getApi().trafficUrl(requestBody), "traffic_url", this);
    }

    @Override
    public void onSuccess(String tag, JsonObject response) {
        switch (tag) {
            case "service_status":
                JsonElement data = response.get("data");
                // A data field that is not a JSON object is handled like a locked service and
                // shows the maintenance page.
                if (!data.isJsonObject()) {
                    LinkInfoUtils.startLinkActivity(context, "http://gateway.example:8050/static/bm_service5.0/service/maintain/maintain.html", "服务维护");
                    break;
                }

                // This path leaves canClick true, because it is only cleared in the branches
                // below.
                String lockes = data.getAsJsonObject().get("lockes").getAsString();
                if ("1".equals(lockes)) {
                    LinkInfoUtils.startLinkActivity(context, "http://gateway.example:8050/static/bm_service5.0/service/maintain/maintain.html", "服务维护");
                    break;
                }

                // Special link values, matched exactly or by substring, hand off to a follow-up
                // request. Each one clears canClick first, so later taps return early until that
                // reply arrives.
                if ("100320".equals(linkUrl)) {
                    canClick = false;
                    icbcPay();
                    break;
                }
                if (linkUrl.contains("traffic/getTrafficUrl")) {
                    canClick = false;
                    getTrafficUrl();
                    break;
                }
                if ("12315f".equals(linkUrl)) {
                    canClick = false;
                    addComplain();
                    break;
                }
                if ("12315s".equals(linkUrl)) {
                    canClick = false;
                    complainSearch();
                    break;
                }
                // An ordinary item reports usage, gets the host added to a relative link and opens
                // at once.
                statisticsApi();

                // For example, '/svc/a.html' becomes the host plus '/svc/a.html', and an empty
                // link becomes just the host. Any link starting with 'http', including https, is
                // kept as it is.
                if (!linkUrl.startsWith("http")) {
                    linkUrl = "http://gateway.example:8050" + linkUrl;
                }
                linkInfoNew.setLinkUrl(linkUrl);

                LinkInfoUtils.startLinkActivity(context, linkInfoNew);
                saveRecentlyUsed();
                break;
            // All four follow-up replies take one path: the reply's url field replaces the page
            // link, and the title and parameters set in jumpToServiceDetail are kept.
            case "icbc_pay":
            case "traffic_url":
            case "add_complain":
            case "complain_search":
                statisticsApi();
                canClick = true;

                String url = response.get("url").getAsString();
                linkInfoNew.setLinkUrl(url);
                LinkInfoUtils.startLinkActivity(context, linkInfoNew);
                saveRecentlyUsed();
                break;
        }
    }

    @Override
    public void onFailure(ResponseData responseData) {
        String tag = responseData.getTag();
        String msg = responseData.getMessage();

        // Only the status and follow-up tags show the server message and unlock taps; failures of
        // the report requests match no case.
        switch (tag) {
            case "service_status":
            case "icbc_pay":
            case "traffic_url":
            case "add_complain":
            case "complain_search":
                ToastUtils.ToastShort(msg);
                canClick = true;
                break;
        }
    }

    /**
     * 查询12315投诉
     */
    private void complainSearch() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userInfoHelper.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        HttpClient2 httpClient2 = HttpClient2.getInstance();
        httpClient2.request(httpClient2.getApi().complainSearch(requestBody), "complain_search", this);
    }

    /**
     * 调用12315添加提交
     */
    private void addComplain() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userInfoHelper.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        HttpClient2 httpClient2 = HttpClient2.getInstance();
        httpClient2.request(httpClient2.getApi().addComplain(requestBody), "add_complain", this);
    }

    /**
     * 工行统一支付服务
     */
    private void icbcPay() {

        HttpClient2 httpClient2 = HttpClient2.getInstance();
        // Unlike the other requests, this one sends the fixed argument '22' instead of a JSON
        // body.
        httpClient2.request(httpClient2.getApi().icbcPay("22"), "icbc_pay", this);
    }

}
