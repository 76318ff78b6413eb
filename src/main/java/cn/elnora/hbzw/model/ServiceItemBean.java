/*
 * Describes one service or service category entry, as used in the home screen lists, with its
 * name, icons, area ids, counts, flags and links. Entries can nest: listService and listSub each
 * hold further ServiceItemBean objects, and parentId is kept as text beside them, so one class
 * models both groups and their items. Thirteen text fields turn null into "" in their getter and
 * setter. Every other text field stores and returns null unchanged, and int fields read 0 when
 * unset.
 */
package cn.elnora.hbzw.model;

import java.util.List;

public class ServiceItemBean {
    /**
     * Plain text like most fields here; name and serviceName are separate and nothing links them.
     */
    private String name;//名字
    private String iconImg;
    /**
     * Three area ids are kept apart: areaId, serviceAreaId and inputAreaId. Only serviceAreaId
     * maps null to "", so getAreaId() and getInputAreaId() can return null.
     */
    private String areaId;//行政区域ID
    private String status;
    private String ifAuthen;

    private String serviceName;
    private String serviceTypeId;
    private String serviceAreaId;
    private String mySub;
    /**
     * Counts and states held as int read 0 when not set, which cannot be told apart from a
     * received 0.
     */
    private int serviceCount;
    private int newState;
    private String serviceIntro;
    private String ifLogin;
    private String publicZw;
    private String iconColor;
    private String serviceUrl;
    private String serviceMain;
    private String serviceIcon;
    private String faceState;
    private String createTime;
    private String inputAreaId;
    private String serviceIco;
    private String cardPackage;
    private String description;
    private String localService;
    private String headerType;
    private String linkUrl;
    private String lockes;
    private String comprehensiveScore;

    /**
     * id is text while serviceId and typeId are ints; the three are independent and none is
     * derived from another.
     */
    private String id;
    private int clickCount;
    private String ifType;
    private int serviceId;
    /**
     * A record count held as text, so no arithmetic or range check happens here; an unset value
     * reads as "".
     */
    private String totalRecords;

    private int hotState;
    private String areaName;
    private String typeImg;

    /**
     * The accessors for typeId come before its field; Java allows this, and the value reads 0
     * until set.
     */
    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    private int typeId;


    private String imgUrl;
    private String parentId;
    /**
     * Child lists of the same type allow a tree of any depth. Both are stored by reference and
     * read null when unset, so a null check comes before any iteration.
     */
    private List<ServiceItemBean> listService;
    private List<ServiceItemBean> listSub;
    private String keyword;
    /**
     * A boolean that defaults to false and changes only through setExpand; no other member of this
     * class reads it.
     */
    private boolean expand;

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public String getTypeImg() {
        return typeImg;
    }

    public void setTypeImg(String typeImg) {
        this.typeImg = typeImg;
    }

    public List<ServiceItemBean> getListSub() {
        return listSub;
    }

    public void setListSub(List<ServiceItemBean> listSub) {
        this.listSub = listSub;
    }



    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * Normalized pair: setAreaName(null) stores "", and getAreaName() then returns "", the same as
     * for a fresh object.
     */
    public String getAreaName() {
        return areaName == null ? "" : areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName == null ? "" : areaName;
    }

    public String getFaceState() {
        return faceState == null ? "" : faceState;
    }

    public void setFaceState(String faceState) {
        this.faceState = faceState == null ? "" : faceState;
    }

    public int getHotState() {
        return hotState;
    }

    public void setHotState(int hotState) {
        this.hotState = hotState;
    }

    public String getTotalRecords() {
        return totalRecords == null ? "" : totalRecords;
    }

    public void setTotalRecords(String totalRecords) {
        this.totalRecords = totalRecords == null ? "" : totalRecords;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * Int id: reads 0 when unset, unlike the text id, which reads null.
     */
    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getServiceName() {
        return serviceName == null ? "" : serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName == null ? "" : serviceName;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    /**
     * serviceIco is normalized to "", but serviceIcon, iconImg, imgUrl and typeImg are not; each
     * is its own field, with no syncing between them.
     */
    public String getServiceIco() {
        return serviceIco == null ? "" : serviceIco;
    }

    public void setServiceIco(String serviceIco) {
        this.serviceIco = serviceIco == null ? "" : serviceIco;
    }

    public String getIfType() {
        return ifType;
    }

    public void setIfType(String ifType) {
        this.ifType = ifType;
    }

    public String getLocalService() {
        return localService;
    }

    public void setLocalService(String localService) {
        this.localService = localService;
    }

    public String getServiceAreaId() {
        return serviceAreaId == null ? "" : serviceAreaId;
    }

    public void setServiceAreaId(String serviceAreaId) {
        this.serviceAreaId = serviceAreaId == null ? "" : serviceAreaId;
    }

    public String getInputAreaId() {
        return inputAreaId;
    }

    public void setInputAreaId(String inputAreaId) {
        this.inputAreaId = inputAreaId;
    }

    public String getServiceIcon() {
        return serviceIcon;
    }

    public void setServiceIcon(String serviceIcon) {
        this.serviceIcon = serviceIcon;
    }

    public String getHeaderType() {
        return headerType == null ? "" : headerType;
    }

    public void setHeaderType(String headerType) {
        this.headerType = headerType == null ? "" : headerType;
    }

    public String getServiceIntro() {
        return serviceIntro == null ? "" : serviceIntro;
    }

    public void setServiceIntro(String serviceIntro) {
        this.serviceIntro = serviceIntro == null ? "" : serviceIntro;
    }

    /**
     * linkUrl and serviceUrl are separate fields; only serviceUrl maps null to "".
     */
    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getIfAuthen() {
        return ifAuthen;
    }

    public void setIfAuthen(String ifAuthen) {
        this.ifAuthen = ifAuthen;
    }

    public String getCreateTime() {
        return createTime == null ? "" : createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime == null ? "" : createTime;
    }

    /**
     * A score held as text with no number parsing, so "" is returned when it is unset, rather than
     * 0.
     */
    public String getComprehensiveScore() {
        return comprehensiveScore == null ? "" : comprehensiveScore;
    }

    public void setComprehensiveScore(String comprehensiveScore) {
        this.comprehensiveScore = comprehensiveScore == null ? "" : comprehensiveScore;
    }

    public String getCardPackage() {
        return cardPackage;
    }

    public void setCardPackage(String cardPackage) {
        this.cardPackage = cardPackage;
    }

    /**
     * Returns the stored list itself, so edits made through it change this entry.
     */
    public List<ServiceItemBean> getListService() {
        return listService;
    }

    public void setListService(List<ServiceItemBean> listService) {
        this.listService = listService;
    }

    /**
     * parentId is text and is not checked against any entry's id.
     */
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getServiceMain() {
        return serviceMain == null ? "" : serviceMain;
    }

    public void setServiceMain(String serviceMain) {
        this.serviceMain = serviceMain == null ? "" : serviceMain;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public String getPublicZw() {
        return publicZw;
    }

    public void setPublicZw(String publicZw) {
        this.publicZw = publicZw;
    }

    public int getNewState() {
        return newState;
    }

    public void setNewState(int newState) {
        this.newState = newState;
    }

    public String getIfLogin() {
        return ifLogin;
    }

    public void setIfLogin(String ifLogin) {
        this.ifLogin = ifLogin;
    }

    public String getMySub() {
        return mySub;
    }

    public void setMySub(String mySub) {
        this.mySub = mySub;
    }

    /**
     * Maps null to "" in both directions, like the other normalized fields.
     */
    public String getLockes() {
        return lockes == null ? "" : lockes;
    }

    public void setLockes(String lockes) {
        this.lockes = lockes == null ? "" : lockes;
    }

    public int getServiceCount() {
        return serviceCount;
    }

    public void setServiceCount(int serviceCount) {
        this.serviceCount = serviceCount;
    }

    public String getServiceUrl() {
        return serviceUrl == null ? "" : serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl == null ? "" : serviceUrl;
    }

    /**
     * Text id, returned unchanged, and null when unset.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconImg() {
        return iconImg;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Status is plain text; no fixed set of values is checked here.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
