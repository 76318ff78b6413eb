package cn.elnora.hbzw.model;

import android.text.TextUtils;

import cn.elnora.hbzw.base.BaseBean;
import cn.elnora.hbzw.constant.HtmlUrl;

import java.util.List;
import java.util.Map;

/**
 * CREATOR is built from this class's own literal, so a copy of this class must pass its own class.
 */
public class LinkInfoNew extends BaseBean {
    public static final ClassCreator<LinkInfoNew> CREATOR = new ClassCreator<>(LinkInfoNew.class);

    private String linkUrl;
    private String naviColor;
    private String title;
    private String pageType;
    private String leftTitle;
    private Map<String, Object> parDicForLastPage;
    private String pageLevel;
    private String hideNavi;

    private String urlType;
    private String refreshFordropdown;
    private NaviTitleStyle naviTitleStyle;
    private List<TitleButtonItem> rightBarButtonItems;
    private List<TitleButtonItem> leftBarButtonItems;
    private String closeCurrentPage;
    private String webPageID;
    private String refreshForGoBack;
    private String reloadForLogin;
    private String internalFunction;

    public String getLinkUrl() {
        // "http" also matches "https". Only this check trims. The "file" check and the stored
        // value keep any leading spaces.
        if(!TextUtils.isEmpty(linkUrl) && !linkUrl.trim().startsWith("http") && !linkUrl.startsWith("file")){
            if(linkUrl.contains("jssdk")){
                // The result starts with "file", so a later call leaves it as it is.
                linkUrl = "file:///android_asset/web/pages/" + linkUrl;
            } else{
                linkUrl = HtmlUrl.HEAD_HTTP + linkUrl;
            }
        }
        return linkUrl;
    }

    /**
     * Stores the raw value. Prefixing happens only when getLinkUrl is called.
     */
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Most String fields here read back as "" instead of null, through both getter and setter.
     * linkUrl, parDicForLastPage, naviTitleStyle and the button lists can still be null.
     */
    public String getNaviColor() {
        return naviColor == null ? "" : naviColor;
    }

    public void setNaviColor(String naviColor) {
        this.naviColor = naviColor == null ? "" : naviColor;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public String getPageType() {
        return pageType == null ? "" : pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType == null ? "" : pageType;
    }

    public String getLeftTitle() {
        return leftTitle == null ? "" : leftTitle;
    }

    public void setLeftTitle(String leftTitle) {
        this.leftTitle = leftTitle == null ? "" : leftTitle;
    }

    /**
     * Returns the stored map itself, so changes by the caller affect this object.
     */
    public Map<String, Object> getParDicForLastPage() {
        return parDicForLastPage;
    }

    public void setParDicForLastPage(Map<String, Object> parDicForLastPage) {
        this.parDicForLastPage = parDicForLastPage;
    }

    public String getPageLevel() {
        return pageLevel == null ? "" : pageLevel;
    }

    public void setPageLevel(String pageLevel) {
        this.pageLevel = pageLevel == null ? "" : pageLevel;
    }

    public String getHideNavi() {
        return hideNavi == null ? "" : hideNavi;
    }

    public void setHideNavi(String hideNavi) {
        this.hideNavi = hideNavi == null ? "" : hideNavi;
    }

    public String getUrlType() {
        return urlType == null ? "" : urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType == null ? "" : urlType;
    }

    public String getRefreshFordropdown() {
        return refreshFordropdown == null ? "" : refreshFordropdown;
    }

    public void setRefreshFordropdown(String refreshFordropdown) {
        this.refreshFordropdown = refreshFordropdown == null ? "" : refreshFordropdown;
    }

    public NaviTitleStyle getNaviTitleStyle() {
        return naviTitleStyle;
    }

    public void setNaviTitleStyle(NaviTitleStyle naviTitleStyle) {
        this.naviTitleStyle = naviTitleStyle;
    }

    public List<TitleButtonItem> getRightBarButtonItems() {
        return rightBarButtonItems;
    }

    public void setRightBarButtonItems(List<TitleButtonItem> rightBarButtonItems) {
        this.rightBarButtonItems = rightBarButtonItems;
    }

    public List<TitleButtonItem> getLeftBarButtonItems() {
        return leftBarButtonItems;
    }

    public void setLeftBarButtonItems(List<TitleButtonItem> leftBarButtonItems) {
        this.leftBarButtonItems = leftBarButtonItems;
    }

    public String getCloseCurrentPage() {
        return closeCurrentPage == null ? "" : closeCurrentPage;
    }

    public void setCloseCurrentPage(String closeCurrentPage) {
        this.closeCurrentPage = closeCurrentPage == null ? "" : closeCurrentPage;
    }

    public String getWebPageID() {
        return webPageID == null ? "" : webPageID;
    }

    public void setWebPageID(String webPageID) {
        this.webPageID = webPageID == null ? "" : webPageID;
    }

    public String getRefreshForGoBack() {
        return refreshForGoBack == null ? "" : refreshForGoBack;
    }

    public void setRefreshForGoBack(String refreshForGoBack) {
        this.refreshForGoBack = refreshForGoBack == null ? "" : refreshForGoBack;
    }

    public String getReloadForLogin() {
        return reloadForLogin == null ? "" : reloadForLogin;
    }

    public void setReloadForLogin(String reloadForLogin) {
        this.reloadForLogin = reloadForLogin == null ? "" : reloadForLogin;
    }

    public String getInternalFunction() {
        return internalFunction == null ? "" : internalFunction;
    }

    /**
     * Unlike the other setters, this one stores null as given. The field may therefore hold null,
     * but getInternalFunction still returns "".
     */
    public void setInternalFunction(String internalFunction) {
        this.internalFunction = internalFunction;
    }
}
