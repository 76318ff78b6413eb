/*
 * Opens in-app web pages. Most public entries build a LinkInfoNew descriptor and pass it to
 * startLinkActivity. The descriptor holds a title and a page URL, usually from HtmlUrl. Where a
 * page needs them, it also holds a refresh-on-back or reload-on-login flag, a parameter map, a
 * navigation title style and right-bar buttons. startLinkActivity picks one of two web container
 * activities from the descriptor's hideNavi value and starts it with the descriptor attached.
 * gotoCardDetail reads the electronic card list to choose between viewing a card and adding one.
 * The customer-service entry shows a call dialog instead, and gotoServiceIntro hands off to
 * ServiceHelper.
 */
package cn.elnora.hbzw.utils;

import android.content.Context;
import android.content.Intent;

import cn.elnora.hbzw.activity.WebContainerActivity;
import cn.elnora.hbzw.activity.WebContainerActivityTwo;
import cn.elnora.hbzw.constant.HtmlUrl;
import cn.elnora.hbzw.model.CardInfo;
import cn.elnora.hbzw.model.ElectronicCardInfo;
import cn.elnora.hbzw.model.LinkInfoNew;
import cn.elnora.hbzw.model.NaviTitleStyle;
import cn.elnora.hbzw.model.ServiceItemBean;
import cn.elnora.hbzw.model.TitleButtonItem;
import cn.elnora.hbzw.widget.XCustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields and every method is static, so separate calls share nothing.
 */
public class LinkInfoUtils {

    /**
     * 增加证件
     */
    public static void addCard(Context context,String title,String linkUrl) {
        // The refresh flag is always "1" here.
        LinkInfoNew linkInfo ;
        // gotoCardDetail calls this with an add-card page when the wanted card is absent; no
        // buttons or parameters are set.
        linkInfo = new LinkInfoNew();
        linkInfo.setTitle(title);
        linkInfo.setLinkUrl(linkUrl);
        linkInfo.setRefreshForGoBack("1");
        startLinkActivity(context,linkInfo);
    }

    /**
     * 等级认证：
     */
    public static void gotoAuthManage(Context context) {
        LinkInfoNew linkInfo ;
        // Same descriptor shape as addCard, with a fixed title and the auth-management URL.
        linkInfo = new LinkInfoNew();
        linkInfo.setTitle("等级认证");
        linkInfo.setLinkUrl(HtmlUrl.MINE_CERTIFY_AUTH_MANAGE);
        linkInfo.setRefreshForGoBack("1");
        startLinkActivity(context,linkInfo);
    }

    /**
     *   查看电子卡包信息
     */
    public static void gotoCardDetail(Context context,String title ,List<ElectronicCardInfo> cardInfoList ) {
        // A null list skips the lookup and opens the card package list through gotoMyCard. With a
        // non-null list the title must be non-null, since contains is called on it. A title
        // holding neither keyword opens nothing.
        if (cardInfoList!=null)
        {   if (title.contains("身份证") )
        {
            // The ID card group is read from index 0, so the list must not be empty. The loop
            // stops at the first card whose type is "1".
            ElectronicCardInfo e_card = cardInfoList.get(0);
            if (e_card != null) {
                boolean addFlag = false;
                for (CardInfo card : e_card.getList()) {
                    if ("1".equals(card.getCARDTYPE())) {
                        addFlag = true;
                        break;
                    }
                }
                // Example: if index 0 holds cards of types "2" and "1", the loop breaks at "1" and
                // the detail page with its remove button opens; with no "1", the add-ID-card page
                // opens.
                if (addFlag) {
                    startCardDetail(context,title, HtmlUrl.MINE_IDENTITY_CARD);
                } else {
                    addCard(context,"添加身份证", HtmlUrl.MINE_ADD_IDENTITY_CARD);
                }
            }
        } else if (title.contains("驾驶证") ){
            // The driving licence group is read from index 1, so the list needs at least two
            // entries here, and type "3" is looked for. A null entry at that index opens nothing.
            ElectronicCardInfo e_card = cardInfoList.get(1);
            if (e_card != null) {
                boolean addFlag = false;
                for (CardInfo card : e_card.getList()) {
                    if ("3".equals(card.getCARDTYPE())) {
                        addFlag = true;
                        break;
                    }
                }
                if (addFlag) {
                    startCardDetail(context,title, HtmlUrl.MINE_DRIVER_CARD);
                } else {
                    addCard(context,"添加驾驶证", HtmlUrl.MINE_ADD_DRIVER_CARD);
                }
            }
        }
        }else {
            gotoMyCard(context);
        }
    }




    /**
     *  卡包服务协议：
     */
    public static void gotoCardProtocol(Context context) {
        LinkInfoNew linkInfo ;
        linkInfo = new LinkInfoNew();
        linkInfo.setTitle("卡包服务协议");
        linkInfo.setLinkUrl(HtmlUrl.MINE_NEW_CARD_PROTOCOL);
        // The page always gets entryName "home", whereas gotoCivilizationAgreement takes that
        // value from its caller.
        HashMap<String, Object> parDicForLastPage  = new HashMap<>();
        parDicForLastPage.put("entryName", "home");
        linkInfo.setParDicForLastPage(parDicForLastPage);
        startLinkActivity(context,linkInfo);
    }


    /**
     * 点击进入 言论文明协议详情：
     */
    public static void gotoCivilizationAgreement(Context context,String entryName) {
        LinkInfoNew linkInfo ;
        linkInfo = new LinkInfoNew();
        linkInfo.setTitle("言论文明协议");
        //额外传过去的数据
        HashMap<String, Object> parDicForLastPage  = new HashMap<>();
        // The caller's entryName is stored as given; a HashMap also accepts null here.
        parDicForLastPage.put("entryName", entryName);
        linkInfo.setParDicForLastPage(parDicForLastPage);
        linkInfo.setLinkUrl(HtmlUrl.INTERACTION_CIVILIZATION_AGREEMENT);
        startLinkActivity(context,linkInfo);
    }

    /**
     * 投诉记录
     */
    public static void gotoComplaint(Context context) {
        LinkInfoNew linkInfo ;
        linkInfo = new LinkInfoNew();
        linkInfo.setTitle("投诉记录");
        linkInfo.setLinkUrl(HtmlUrl.INTERACTION_COMPLAINT_CENTER);
        linkInfo.setRefreshForGoBack("1");
        // A single right-bar button, given by icon name, isNativeMethod "0" and the method name
        // "complaint"; the other button lists below follow the same pattern.
        List<TitleButtonItem> rightBarButtonItems  = new ArrayList<>();
        TitleButtonItem titleButtonItem = new TitleButtonItem();
        titleButtonItem.setButtonIcon("interactive_complaint");
        titleButtonItem.setIsNativeMethod("0");
        titleButtonItem.setButtonMethod("complaint");
        rightBarButtonItems.add(titleButtonItem);
        linkInfo.setRightBarButtonItems(rightBarButtonItems);
        startLinkActivity(context,linkInfo);
    }


    /**
     * 拨打客服电话
     */
    public static void gotoContactCustomerService(final Context context) {
        // Button labels map to positions in array order: 0 is cancel and 1 is call.
        new XCustomDialog(context, "拨打客服电话：12345", "",
                new String[] { "取消", "呼叫" }, XCustomDialog.CONFIRM, new XCustomDialog.OnButtonClickListener() {
            @Override
            public void onClickBtn(int btnPos) {
                // Only position 1 dials, through PhoneUtils with the same number shown in the
                // message. Any other position leaves the switch without action.
                switch (btnPos) {
                    case 1:
                        PhoneUtils.gotoCallPhone(context,"12345");
                        break;
                }
            }

            @Override
            public void onClickBtnWithInput(int btnPos, String input) {

            }
        }).show();
    }

    /**
     *  进入足迹：
     */
    public static void gotoFootprint(Context context) {
        LinkInfoNew linkInfo ;
        linkInfo = new LinkInfoNew();
        linkInfo.setTitle("我的足迹");
        linkInfo.setLinkUrl(HtmlUrl.MINE_MY_FOOTPRINT);
        startLinkActivity(context,linkInfo);
    }


    /**
     *  政府留言板
     */
    public static void gotoGovMessageBoard(Context context) {
        LinkInfoNew linkInfo ;
        linkInfo = new LinkInfoNew();
        linkInfo.setLinkUrl(HtmlUrl.INTERACTION_GOV_MESSAGE_BOARD);
        linkInfo.setTitle("政府留言板");
        List <TitleButtonItem> rightButton  = new ArrayList<>();
        // Unlike the other buttons in this class, isNativeMethod is not set here, so this button
        // keeps TitleButtonItem's default for that field.
        TitleButtonItem button = new TitleButtonItem();
        button.setButtonIcon("leave_message");
        button.setButtonMethod("leaveMessage");
        rightButton.add(button);
        linkInfo.setRightBarButtonItems(rightButton);
        startLinkActivity(context,linkInfo);
    }

    /**
     *  政务通讯录：
     */
    public static void gotoGovOfficeHall(Context context) {
        LinkInfoNew linkInfo ;
        linkInfo = new LinkInfoNew();
        linkInfo.setLinkUrl(HtmlUrl.INTERACTION_GOVERNMENT_ADDRESS_BOOK);
        // No plain title is set; the heading comes from this style: type "3" with a name, a colour
        // and the title method "citySelect".
        NaviTitleStyle naviTitleStyle = new NaviTitleStyle();
        naviTitleStyle.setNaviType("3");
        naviTitleStyle.setTitleName("政务通讯录");
        naviTitleStyle.setTitleColor("#333333");
        naviTitleStyle.setTitleMethod("citySelect");
        linkInfo.setNaviTitleStyle(naviTitleStyle);
        startLinkActivity(context,linkInfo);
    }

    /**
     * 办事指南列表
     */
    public static void gotoGuideList(Context context, HashMap<String, Object> serviceMap,
                                     boolean isBusiness) {
        LinkInfoNew linkInfo ;
        linkInfo = new LinkInfoNew();
        // The caller's map becomes the page's parameter map in both branches below.
        linkInfo.setParDicForLastPage(serviceMap);
        // isBusiness picks only the title and URL pair: true gives the business-item list page,
        // false gives the implementation-list page.
        if (isBusiness) {
            linkInfo.setTitle("业务办理项");
            linkInfo.setLinkUrl(HtmlUrl.WORK_GUIDE_LIST);
        } else {
            linkInfo.setTitle("实施清单");
            linkInfo.setLinkUrl(HtmlUrl.WORK_GUIDE_LIST_SERVICE);
        }
        // Reload-on-login is set for both variants.
        linkInfo.setReloadForLogin("1");
        startLinkActivity(context, linkInfo);
    }

    /**
     * 热点 关注
     */
    public static void gotoHotAttention(Context context) {
        LinkInfoNew linkInfo ;
        linkInfo = new LinkInfoNew();
        linkInfo.setLinkUrl(HtmlUrl.INTERACTION_HOT_ATTENTION);
        //navi额外参数
        NaviTitleStyle naviTitleStyle = new NaviTitleStyle();
        // No plain title is set here either; this style of type "2" with searchType "1" and title
        // method "search" supplies the header.
        naviTitleStyle.setNaviType("2");
        naviTitleStyle.setSearchType("1");
        naviTitleStyle.setTitleMethod("search");
        linkInfo.setNaviTitleStyle(naviTitleStyle);

        List <TitleButtonItem> rightButton  = new ArrayList<>();
        TitleButtonItem buttonOnline = new TitleButtonItem();
        buttonOnline.setButtonIcon("interactive_onlineConsult");
        buttonOnline.setIsNativeMethod("0");
        buttonOnline.setButtonMethod("online");
        rightButton.add(buttonOnline);
        linkInfo.setRightBarButtonItems(rightButton);
        startLinkActivity(context,linkInfo);
    }

    /**
     * 往期建议
     */
    public static void gotoMyAdvice(Context context) {
        LinkInfoNew linkInfo ;
        linkInfo = new LinkInfoNew();
        linkInfo.setTitle("往期建议");
        linkInfo.setLinkUrl(HtmlUrl.INTERACTION_MY_ADVICE);
        linkInfo.setRefreshForGoBack("1");
        List <TitleButtonItem> rightButton  = new ArrayList<>();
        TitleButtonItem buttonOnline = new TitleButtonItem();
        buttonOnline.setButtonIcon("interactive_myAdvice");
        buttonOnline.setIsNativeMethod("0");
        buttonOnline.setButtonMethod("myAdvice");
        rightButton.add(buttonOnline);
        linkInfo.setRightBarButtonItems(rightButton);
        startLinkActivity(context,linkInfo);
    }


    /**
     *   我的电子卡包：
     */
    public static void gotoMyCard(Context context) {
        LinkInfoNew linkInfo ;
        linkInfo = new LinkInfoNew();
        linkInfo.setTitle("我的电子卡包");
        linkInfo.setLinkUrl(HtmlUrl.MINE_MY_CARD);
        List<TitleButtonItem> rightBarButtonItems  = new ArrayList<>();
        TitleButtonItem titleButtonItem = new TitleButtonItem();
        // This button has a text label and no icon.
        titleButtonItem.setButtonName("问题反馈");
        titleButtonItem.setIsNativeMethod("0");
        titleButtonItem.setButtonMethod("feedbackLicense");
        rightBarButtonItems.add(titleButtonItem);
        linkInfo.setRightBarButtonItems(rightBarButtonItems);
        startLinkActivity(context,linkInfo);
    }

    /**
     *  我的收藏
     */
    public static void gotoMyCollect(Context context) {
        LinkInfoNew linkInfo ;
        linkInfo = new LinkInfoNew();
        linkInfo.setTitle("我的收藏");
        linkInfo.setRefreshForGoBack("1");
        linkInfo.setLinkUrl(HtmlUrl.MINE_MY_COLLECTIONS);
        List<TitleButtonItem> rightBarButtonItems  = new ArrayList<>();
        TitleButtonItem titleButtonItem = new TitleButtonItem();
        titleButtonItem.setButtonIcon("search");
        // This button sets both an icon and a text label.
        titleButtonItem.setButtonName("管理");
        titleButtonItem.setIsNativeMethod("0");
        titleButtonItem.setButtonMethod("manage");
        rightBarButtonItems.add(titleButtonItem);
        linkInfo.setRightBarButtonItems(rightBarButtonItems);
        startLinkActivity(context,linkInfo);
    }

    /**
     * 我的咨询
     */
    public static void gotoMyConsult(Context context) {
        LinkInfoNew linkInfo ;
        linkInfo = new LinkInfoNew();
        linkInfo.setTitle("我的咨询");
        linkInfo.setLinkUrl(HtmlUrl.INTERACTION_MY_CONSULTATION);
        linkInfo.setRefreshForGoBack("1");
        List <TitleButtonItem> rightButton  = new ArrayList<>();
        TitleButtonItem buttonOnline = new TitleButtonItem();
        buttonOnline.setButtonIcon("interactive_onlineConsult");
        buttonOnline.setIsNativeMethod("0");
        // The same icon and method "online" as the button in gotoHotAttention.
        buttonOnline.setButtonMethod("online");
        rightButton.add(buttonOnline);
        linkInfo.setRightBarButtonItems(rightButton);
        startLinkActivity(context,linkInfo);
    }

    /**
     * 我的订阅
     */
    public static void gotoMySubscribe(Context context, boolean isAll) {
        LinkInfoNew linkInfo ;
        linkInfo = new LinkInfoNew();
        // With isAll, the page gets serviceAreaId read from SPUtils under "service_areaId".
        // Otherwise no parameter map is set at all.
        if (isAll) {
            HashMap<String, Object> subscribeInfo = new HashMap<>();
            subscribeInfo.put("serviceAreaId", SPUtils.getString("service_areaId"));
            linkInfo.setParDicForLastPage(subscribeInfo);
        }
        linkInfo.setTitle("我的收藏");
        linkInfo.setLinkUrl(HtmlUrl.SERVICE_MY_SUBSCRIBE);
        List <TitleButtonItem> rightButton  = new ArrayList<>();
        TitleButtonItem button = new TitleButtonItem();
        button.setButtonName("管理");
        button.setIsNativeMethod("0");
        button.setButtonMethod("manage");
        button.setButtonColor("#4E5665");
        rightButton.add(button);
        linkInfo.setRightBarButtonItems(rightButton);
        startLinkActivity(context,linkInfo);
    }

    /**
     *  我的办件：
     */
    public static void gotoMyThings(Context context) {
        LinkInfoNew linkInfo ;
        linkInfo = new LinkInfoNew();
        linkInfo.setTitle("我的办件");
        linkInfo.setLinkUrl(HtmlUrl.INTERACTION_MY_CASE);
        linkInfo.setRefreshForGoBack("1");
        Map<String, Object> parDicForLastPage = new HashMap<>();
        parDicForLastPage.put("num", "2");
        linkInfo.setParDicForLastPage(parDicForLastPage);
        startLinkActivity(context,linkInfo);
    }

    /**
     * 新闻通知
     */
    public static void gotoNewsToInform(Context context) {
        LinkInfoNew linkInfo ;
        linkInfo = new LinkInfoNew();
        linkInfo.setTitle("新闻通知");
        linkInfo.setLinkUrl(HtmlUrl.INTERACTION_NEWS_TO_INFORM);
        startLinkActivity(context,linkInfo);
    }

    /**
     * 在线咨询
     */
    public static void gotoOnlineConsult(Context context) {
        LinkInfoNew linkInfo ;
        linkInfo = new LinkInfoNew();
        linkInfo.setTitle("联系客服");
        linkInfo.setLinkUrl(HtmlUrl.INTERACTION_CUSTOMER);
        List <TitleButtonItem> rightButton  = new ArrayList<>();
        TitleButtonItem buttonOnline = new TitleButtonItem();
        buttonOnline.setButtonIcon("interactive_myConsultation");
        buttonOnline.setIsNativeMethod("0");
        buttonOnline.setButtonMethod("goWant");
        rightButton.add(buttonOnline);
        linkInfo.setRightBarButtonItems(rightButton);
        startLinkActivity(context,linkInfo);
    }

    /**
     *  扫码登录：
     */
    public static void gotoScanLogin(Context context,String scanCode) {
        LinkInfoNew linkInfo ;
        linkInfo = new LinkInfoNew();
        linkInfo.setTitle("扫码登录");
        linkInfo.setLinkUrl(HtmlUrl.HOME_SCAN_LOGIN);
        HashMap<String, Object> parDicForLastPage  = new HashMap<>();
        // The scanned code goes to the page under "scanLogin", as given by the caller.
        parDicForLastPage.put("scanLogin", scanCode);
        linkInfo.setParDicForLastPage(parDicForLastPage);
        startLinkActivity(context,linkInfo);
    }

    /**
     * 进入服务详情
     *
     * @param intro
     */
    public static void gotoServiceIntro(Context context, ServiceItemBean intro) {
        // No descriptor is built here; this method only constructs the helper around the item and
        // calls jumpToServiceDetail.
        ServiceHelper helper = new ServiceHelper(context, intro);
        helper.jumpToServiceDetail();
    }

    /**
     * 智能客服：
     */
    public static void gotoSmartCustomer(Context context) {
        LinkInfoNew linkInfo ;
        linkInfo = new LinkInfoNew();
        linkInfo.setTitle("在线客服");
        // This page uses a fixed absolute URL, not an HtmlUrl constant.
        linkInfo.setLinkUrl("http://smart-guide.example:8070/#/smart-guide");
        linkInfo.setReloadForLogin("1");
        List <TitleButtonItem> rightButton  = new ArrayList<>();
        TitleButtonItem buttonOnline = new TitleButtonItem();
        buttonOnline.setButtonIcon("itemIcon_customerService");
        buttonOnline.setIsNativeMethod("0");
        buttonOnline.setButtonMethod("jumpTocustomerService");
        rightButton.add(buttonOnline);
        linkInfo.setRightBarButtonItems(rightButton);
        startLinkActivity(context,linkInfo);
    }


    //查看证件操作
    private static void startCardDetail(Context context,String title, String url) {
        // Used by gotoCardDetail when the matching card exists. The caller's title is kept and a
        // single coloured text button with method "delete" is added.
        LinkInfoNew linkInfo ;
        linkInfo = new LinkInfoNew();
        linkInfo.setTitle(title);
        linkInfo.setLinkUrl(url);
        List<TitleButtonItem> rightBarButtonItems  = new ArrayList<>();
        TitleButtonItem titleButtonItem = new TitleButtonItem();
        titleButtonItem.setButtonName("移除证件");
        titleButtonItem.setIsNativeMethod("0");
        titleButtonItem.setButtonMethod("delete");
        titleButtonItem.setButtonColor("#606876");
        rightBarButtonItems.add(titleButtonItem);
        linkInfo.setRightBarButtonItems(rightBarButtonItems);
        startLinkActivity(context,linkInfo);
    }

    /**
     * Overload for pages that need only a URL and title. No flags, parameters or buttons are set,
     * and hideNavi is left at LinkInfoNew's default, which then decides the container.
     */
    public static void startLinkActivity(Context context, String url, String title) {
        LinkInfoNew linkInfoNew = new LinkInfoNew();
        linkInfoNew.setLinkUrl(url);
        linkInfoNew.setTitle(title);
        startLinkActivity(context,linkInfoNew);
    }

    /**
     * Every descriptor built in this class ends here. Only the exact string "opacity" selects
     * WebContainerActivityTwo; null or any other value, such as "Opacity", gives
     * WebContainerActivity. The descriptor is attached whole under the key "data". No new-task
     * flag is added, so the context should be an Activity.
     */
    public static void startLinkActivity(Context context,LinkInfoNew linkInfo) {
        String hideNavi = linkInfo.getHideNavi();
        Intent intent = new Intent();
        if ("opacity".equals(hideNavi)) {
            intent.setClass(context,
                    WebContainerActivityTwo.class);
        } else {
            intent.setClass(context,
                    WebContainerActivity.class);
        }
        intent.putExtra("data", linkInfo);
        context.startActivity(intent);
    }
}
