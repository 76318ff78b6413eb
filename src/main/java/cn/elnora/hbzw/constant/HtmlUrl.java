/*
 * Collects the page addresses that the app's screens open, mostly as a shared base prefix plus a
 * relative page path. The prefix is chosen once, when the class initializes. A non-empty stored
 * "debugIp" preference, read through SPUtils.getString, takes priority; otherwise the pages
 * bundled in the app's assets are used. Static fields initialize top to bottom, so debugIp and
 * HEAD_HTTP must stay declared above every constant that appends to HEAD_HTTP. If moved below,
 * those constants would be built from null and begin with the text "null". A few constants are
 * full remote addresses and ignore the base entirely.
 */
package cn.elnora.hbzw.constant;

import android.text.TextUtils;

import cn.elnora.hbzw.utils.SPUtils;

/**
 * html链接相关的URL
 */
public class HtmlUrl {

    /**
     * App APP_LOGO 图片链接
     */
    public static final String APP_LOGO = "http://app.portal.example:8050/group2/M00/00/36/wKhN1FvWpS2AbujWAAAr4xc13l0809.jpg";

    /**
     * App(Android/iOS)下载地址
     */
    public static final String APP_DOWNLOAD_URL = "http://app.portal.example:8050/download/page/download.html";


    /**
     * 当前Html环境
     */
    private static final String debugIp = SPUtils.getString("debugIp");

    /**
     * Base address for the pages bundled in the app's assets. It already ends with a slash because
     * each derived constant appends its path directly. For example, SERVICE_DETAIL appends
     * "service/detail/detail.html", giving this base followed by that path. A stored debug base is
     * joined the same way, with no separator added, so it needs its own trailing slash for the
     * joined address to stay valid.
     */
    public static final String DEMO_URL = "file:///android_asset/web/pages/";

    /**
     * TextUtils.isEmpty is true for both null and a zero-length string, so a missing or blank
     * preference falls back to the asset base. Any other stored text is used verbatim, with no
     * trimming or format check. The choice is made only once, at class initialization, so changing
     * the preference later does not alter HEAD_HTTP or the constants already built from it while
     * the class stays loaded. This value is computed at run time rather than being a compile-time
     * constant. The strings derived from it are therefore also built here, instead of being copied
     * into calling classes at compile time.
     */
    public static final String HEAD_HTTP = TextUtils.isEmpty(debugIp) ? DEMO_URL : debugIp;

    /**************************************************************************************************************************************************************************************
     * 服务相关
     **************************************************************************************************************************************************************************************/

    /**
     * 服务按钮点击后可以选择主题
     */
    public static final String SERVICE_PROFILE = HEAD_HTTP + "service/sure/sure_home.html";

    /**
     * 常用服务
     */
    public static final String SERVICE_RECENTLY_USED = HEAD_HTTP + "service/recently_used/recently_used.html";

    /**
     * 服务订阅
     */
    public static final String SERVICE_ADD_SUBSCRIBE = HEAD_HTTP + "service/mySubscribe/addSubscribe.html";

    /**
     * 服务收藏
     */
    public static final String SERVICE_MY_SUBSCRIBE = HEAD_HTTP + "mine/mycollection/mycollection.html";

    /**
     * 服务搜索
     */
    public static final String SERVICE_MY_SEARCH = HEAD_HTTP + "service/service_search/service_search.html";

    /**
     * 服务更多
     */
    public static final String SERVICE_MY_MORE = HEAD_HTTP + "service/recently_used/recently_used.html";

    /**
     * 服务详情
     */
    public static final String SERVICE_DETAIL = HEAD_HTTP + "service/detail/detail.html";

    /**
     * 服务评价
     */
    public static final String SERVICE_EVALUATE = HEAD_HTTP + "service/detail/juge.html";

    /**
     * 服务分类列表
     */
    public static final String SERVICE_CLASSIFY_LIST = HEAD_HTTP + "service/service_list/service_list.html";

    /**
     * 好差评地址
     */
    public static final String URL_GOOD_BAD_REVIEW = "http://app.portal.example:8050/static/bm_service5.0/service/hcp.html?";

    /**
     * 服务分享
     */
    public static final String SERVICE_SHARE = "http://app.portal.example:8050/static/share/sure_share.html?serviceId=";

    /**************************************************************************************************************************************************************************************
     * 办事指南相关
     **************************************************************************************************************************************************************************************/

    /**
     * 政府机构点击后外链地址列表
     */
    public static final String SPECIAL_GUIDE_DETAIL = HEAD_HTTP + "guide/guideDetail/guideDetail.html";

    /**
     * 业务办理指南
     */
    public static final String WORK_GUIDE_LIST = HEAD_HTTP + "guide/workLists/workLists.html";

    /**
     * 业务办理指南搜索结果页面
     */
    public static final String WORK_GUIDE_LIST_SERVICE = HEAD_HTTP + "guide/workList/workListService.html";

    /**
     * 业务办理指南详情页面
     */
    public static final String WORK_GUIDE_DETAIL = HEAD_HTTP + "guide/detailnew/detailnew.html";

    /**************************************************************************************************************************************************************************************
     * 我的互动相关
     **************************************************************************************************************************************************************************************/

    /**
     * 内容客服
     */
    public static final String INTERACTION_CUSTOMER = HEAD_HTTP + "mine/setting/customer.html";

    /**
     * 我的咨询
     */
    public static final String INTERACTION_MY_CONSULTATION = HEAD_HTTP + "myInteraction/myConsultation/myConsultation.html";

    /**
     * 评价
     */
    public static final String INTERACTION_EVALUATE = HEAD_HTTP + "myInteraction/evaluate/evaluate.html";

    /**
     * 我的建议
     */
    public static final String INTERACTION_MY_ADVICE = HEAD_HTTP + "myInteraction/myadvice/myadvice.html";

    /**
     * 网络投诉中心
     */
    public static final String INTERACTION_COMPLAINT_CENTER = HEAD_HTTP + "myInteraction/complaint/complaintcenter.html";

    /**
     * 我的案件
     */
    public static final String INTERACTION_MY_CASE = HEAD_HTTP + "mine/myhandling/myhandling.html";

    /**
     * 预约服务
     */
    public static final String INTERACTION_APPOINTMENT = HEAD_HTTP + "myInteraction/appointment/appointment.html";

    /**
     * 我的快件
     */
    public static final String INTERACTION_MY_EXPRESS = HEAD_HTTP + "myInteraction/express/express.html";

    /**
     * 月度总结
     */
    public static final String INTERACTION_MONTHLY_REPORT = HEAD_HTTP + "myInteraction/interactive/interactive.html";

    /**
     * 网络热点关注
     */
    public static final String INTERACTION_HOT_ATTENTION = HEAD_HTTP + "myInteraction/myfollow/myfollow.html";

    /********************************************************************************************************************************************************************************
     * 联系相关
     *******************************************************************************************************************************************************************************/

    /**
     * 政府通讯录
     */
    public static final String INTERACTION_GOVERNMENT_ADDRESS_BOOK = HEAD_HTTP + "myInteraction/government/government.html";

    /********************************************************************************************************************************************************************************
     * 通知相关
     *******************************************************************************************************************************************************************************/

    /**
     * 文明协议
     */
    public static final String INTERACTION_CIVILIZATION_AGREEMENT = HEAD_HTTP + "mine/account/speech.html";

    /**
     * 新闻通知
     */
    public static final String INTERACTION_NEWS_TO_INFORM = HEAD_HTTP + "myInteraction/notificationCenter/xinwentongzhi.html";

    /**
     * 自然灾害预警
     */
    public static final String INTERACTION_NATURAL_DISASTER_WARNING = HEAD_HTTP + "myInteraction/notificationCenter/warmnotice.html";

    /**
     * 系统公告
     */
    public static final String INTERACTION_SYSTEM_NOTIFICATION = HEAD_HTTP + "myInteraction/notificationCenter/xitonggonggao.html";


    /**
     * 政府留言板
     */
    public static final String INTERACTION_GOV_MESSAGE_BOARD = HEAD_HTTP + "myInteraction/myConsultation/myConsultation.html";

    /**
     * 我要提问更多
     */
    public static final String INTERACTION_QUESTION_MORE = HEAD_HTTP + "myInteraction/question/question.html";


    /**************************************************************************************************************************************************************************************
     * 我的miniapp地址相关
     **************************************************************************************************************************************************************************************/

    /**
     * 我的足迹
     */
    public static final String MINE_MY_FOOTPRINT = HEAD_HTTP + "mine/myTracks/footprint.html";
    /**
     * 我的信用分
     */
    public static final String MINE_MY_CREDIT = HEAD_HTTP + "mine/credit/credit.html";
    /**
     * 我的积分
     */
    public static final String MINE_MY_SCORE = HEAD_HTTP + "mine/myScores/myscores.html";
    /**
     * 我的收藏
     */
    public static final String MINE_MY_COLLECTIONS = HEAD_HTTP + "mine/mycollection/mycollection.html";
    /**
     * 新版我的卡包
     */
    public static final String MINE_MY_CARD = HEAD_HTTP + "mine/newCard/cardList.html";
    /**
     * 新版统一信用码校验
     */
    public static final String UNIFORM_CREDIT_CODE_VERIFY = HEAD_HTTP + "mine/newCard/frTest.html";

    /**
     * 卡包YY协议-开通卡包页面
     */
    public static final String MINE_CARD_PROTOCOL = HEAD_HTTP + "mine/myCard/openCard.html";
    /**
     * 新版：卡包YY协议-开通卡包页面
     */
    public static final String MINE_NEW_CARD_PROTOCOL = HEAD_HTTP + "mine/newCard/openCard.html";
    /**
     * 我的享有卡-实名认证
     */
    public static final String MINE_IDENTITY_CARD = HEAD_HTTP + "mine/myCard/identity.html";
    /**
     * 我的享有卡-新增:身份证
     */
    public static final String MINE_ADD_IDENTITY_CARD = HEAD_HTTP + "mine/myCard/addId.html";
    /**
     * 我的享有卡-社保卡
     */
    public static final String MINE_SOCIAL_SECURITY_CARD = HEAD_HTTP + "mine/myCard/my_social_security.html";
    /**
     * 我的享有卡-申请社保卡
     */
    public static final String MINE_SOCIAL_SECURITY_CARD_APPLY = HEAD_HTTP + "mine/myCard/my_social_security_apply.html";
    /**
     * 我的享有卡-驾驶证
     */
    public static final String MINE_DRIVER_CARD = HEAD_HTTP + "mine/myCard/driver.html";
    /**
     * 我的享有卡-新增:驾驶证
     */
    public static final String MINE_ADD_DRIVER_CARD = HEAD_HTTP + "mine/myCard/picture.html";
    /**
     * 我的享有卡-行驶证
     */
    public static final String MINE_DRIVING_LICENSE = HEAD_HTTP + "mine/myCard/walkCard2.html";
    /**
     * 设置
     */
    public static final String MINE_SETTING = HEAD_HTTP + "mine/sysSeting/setting.html";
    /**
     * 个人中心-认证管理
     */
    public static final String MINE_CERTIFY_AUTH_MANAGE = HEAD_HTTP + "mine/authManagenew/level_certification.html";
    /**
     * 个人中心-身份证认证
     */
    public static final String MINE_ID_CARD_CERTIFY = HEAD_HTTP + "mine/authManagenew/certification.html";
    /**
     * 个人中心-三证认证
     */
    public static final String MINE_CARD_CERTIFY = HEAD_HTTP + "mine/authManagenew/card_certify.html";
    /**
     * 个人中心-账号管理
     */
    public static final String MINE_ACCOUNT_MANAGE = HEAD_HTTP + "mine/account/account.html";
    /**
     * 个人中心-材料管理
     */
    public static final String MINE_MATERIAL_MANAGE = HEAD_HTTP + "mine/fileholder/fileholder.html";
    /**
     * 个人中心-我的通知
     */
    public static final String MINE_NOTICE_CENTER = HEAD_HTTP + "mine/notice/notice.html";
    /**
     * 个人中心-个人信息
     */
    public static final String MINE_USER_INFO = HEAD_HTTP + "mine/personalInformation/personCenter.html";
    /**
     * 个人中心-我的缴费
     */
    public static final String MINE_MY_PAY = HEAD_HTTP + "mine/myPayment/myPayment.html";
    /**
     * 个人中心-我的案件
     */
    public static final String MINE_THING = HEAD_HTTP + "mine/myhandling/myhandling.html";
    /**
     * 关于我们
     */
    public static final String MINE_ABOUT_US = HEAD_HTTP + "mine/aboutus/aboutus.html";

    /**************************************************************************************************************************************************************************************
     * 注册资料相关url
     **************************************************************************************************************************************************************************************/
    /**
     * 法人注册-平台规则
     */
    public static final String USER_AGREEMENT_PROTOCOL = HEAD_HTTP + "mine/setting/userAgree.html";
    /**
     * 法人注册-“中华人民共和国境内自然人个人信息保护法”
     */
    public static final String NATURAL_PERSON_REGISTER_PROTOCOL = HEAD_HTTP + "mine/setting/peopleReal.html";

    /**
     * 法人注册-平台用户服务协议
     */
    public static final String DISCLAIMER_AND_PRIVACY = HEAD_HTTP + "mine/setting/proto.html";

    /**
     * 人脸采集注册-平台用户服务协议
     */
    public static final String FACE_LOGIN_PROTOCOL = HEAD_HTTP + "mine/setting/disclaimer.html";

    /**
     * 人脸采集注册-平台留言反馈
     */
    public static final String FACE_FEEDBACK = HEAD_HTTP + "mine/feedback/feedback.html";

    /**
     * 卡-三证预警签订协议书
     */
    public static final String CARD_AUTHENTICATION_AGREEMENT = HEAD_HTTP + "mine/authManage/card_sure.html";

    /**************************************************************************************************************************************************************************************
     * 首页地址相关
     **************************************************************************************************************************************************************************************/
    /**
     * 政务公开
     */
    public static final String HOME_GOV_AFFAIRS_PUBLIC = HEAD_HTTP + "index/affairs/affairs.html";
    /**
     * 搜索跳转地址
     */
    public static final String HOME_SEARCH = HEAD_HTTP + "index/search/searchPage.html";
    /**
     * 自然语言对话
     */
    public static final String SMART_CUSTOMER = "http://assistant.portal.example:8070/#/smart-guide";
    /**
     * 江河守护 留言
     */
    public static final String RIVER_PROTECT_LEAVE_MESSAGE = HEAD_HTTP + "index/riverProtect/river_protect_msg.html";

    /**
     * Like HOME_WEATHER, SERVICE_MAINTAIN_PAGE, SMART_CUSTOMER and the other full addresses, this
     * one has no HEAD_HTTP prefix, so the debug preference has no effect on it. When a debug base
     * is set, this page and RIVER_PROTECT_LEAVE_MESSAGE above load from different sources even
     * though both belong to the same feature.
     */
    public static final String RIVER_PROTECT_NEW = "http://app.portal.example:8050/static/bm_service5.0/service/yangtze_protection/river_protection.html";

    /**
     * 驻鄂省市单位更多
     */
    public static final String HOME_STATIONED_CITY_MORE = HEAD_HTTP + "index/stationedCity/stationedCity.html";
    /**
     * 驻鄂中央单位
     */
    public static final String HOME_STATIONED_DEPARTMENT_MORE = HEAD_HTTP + "index/stationedDepartment/stationedDepartment.html";
    /**
     * 特色应用
     */
    public static final String HOME_SERVICE_AREA_MORE = HEAD_HTTP + "index/specialArea/specialArea.html";
    /**
     * 开通服务地区
     */
    public static final String HOME_CHOOSE_AREA = HEAD_HTTP + "index/openedService/openedService.html";
    /**
     * 首页扫一扫登录页面
     */
    public static final String HOME_SCAN_LOGIN = HEAD_HTTP + "index/scanCodeLogin/scanCodeLogin.html";
    /**
     * 首页添加订阅
     */
    public static final String HOME_ADD_SUBSCRIBE = HEAD_HTTP + "service/mySubscribe/addSubscribe.html";

    /**
     * 本地服务
     */
    public static final String HOME_LOCALSERVICE = HEAD_HTTP + "index/localService/localService.html";
    /**
     * 湖北天气
     */
    public static final String HOME_WEATHER = "http://app.portal.example:8050/static/bm_service4.0/service/html/weather/weather.html";

    /**
     * 服务维护页面
     */
    public static final String SERVICE_MAINTAIN_PAGE = "http://app.portal.example:8050/static/bm_service5.0/service/maintain/maintain.html";

    /**
     * 特别关注
     */
    public static final String HOME_SPECIAL_FOCUS = "http://app.portal.example:8050/static/bm_service5.0/service/tebieguanzhu/tebieguanzhu.html";

}
