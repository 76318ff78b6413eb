package cn.elnora.hbzw.model;

import cn.elnora.hbzw.base.BaseBean;

/**
 * CREATOR is built from this class's own literal, so a copy of this class must pass its own class.
 */
public class LinkInfo extends BaseBean {
    public static final ClassCreator<LinkInfo> CREATOR = new ClassCreator<>(LinkInfo.class);

    private boolean socialBind;

    /**
     * Starts at -1 rather than 0, so a value that was never set differs from an explicit 0.
     */
    private int urlType = -1;

    private String name;
    private String code;
    private String title;
    private String params;
    private String id;
    private String link;
    /**
     * close, refresh, titleBar and finishBtn read as 0 when never set.
     */
    private int close;
    private int refresh;
    private int titleBar;
    private String backRefresh;
    private int finishBtn;
    private String buttonType;

    /**
     * name, code, params and id never read back as null: both getter and setter turn null into "".
     * title, link, backRefresh and buttonType may still return null.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getCode() {
        return code == null ? "" : code;
    }

    public void setCode(String code) {
        this.code = code == null ? "" : code;
    }

    public int getUrlType() {
        return urlType;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParams() {
        return params == null ? "" : params;
    }

    public void setParams(String params) {
        this.params = params == null ? "" : params;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getClose() {
        return close;
    }

    public void setClose(int close) {
        this.close = close;
    }

    public int getRefresh() {
        return refresh;
    }

    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

    public int getTitleBar() {
        return titleBar;
    }

    public void setTitleBar(int titleBar) {
        this.titleBar = titleBar;
    }

    public String getBackRefresh() {
        return backRefresh;
    }

    public void setBackRefresh(String backRefresh) {
        this.backRefresh = backRefresh;
    }

    public int getFinishBtn() {
        return finishBtn;
    }

    public void setFinishBtn(int finishBtn) {
        this.finishBtn = finishBtn;
    }

    public boolean isSocialBind() {
        return socialBind;
    }

    public void setSocialBind(boolean socialBind) {
        this.socialBind = socialBind;
    }

    public String getButtonType() {
        return buttonType;
    }

    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }
}
