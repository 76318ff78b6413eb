/*
 * Collects the home screen data in one object: a menu logo entry, top banners, service types,
 * recommended services, service topics and a paged block of subscribed news. The nested
 * ServiceTopicDataBean and SpecialFocusDataBean describe topic entries and the paged block, while
 * service entries reuse ServiceItemBean. Lists are stored by reference and the getter returns the
 * same object, so changes made to a list after setting it show through the getter. A field that
 * was never set reads null.
 */
package cn.elnora.hbzw.model;

import java.util.List;

public class NewHomeBean {

    /**
     * A single ServiceItemBean rather than a list, kept apart from the service lists below.
     */
    private ServiceItemBean menuLogo;

    public ServiceItemBean getMenuLogo() {
        return menuLogo;
    }

    public void setMenuLogo(ServiceItemBean menuLogo) {
        this.menuLogo = menuLogo;
    }

    /**
     * 顶部轮播图
     */
    private List<BannerInfo> bannerData;
    /**
     * 服务类型集合
     */
    private List<ServiceItemBean> serviceTypeData;
    /**
     * Stores the given list by reference as serviceRecommendData; it is the one shown method that
     * writes that field, and getServiceRecommendData returns what it stored.
     */
    public void ServiceRecommendData(List<ServiceItemBean> data) {
        this.serviceRecommendData = data;
    }

    /**
     * 推荐服务集合
     */
    private List<ServiceItemBean> serviceRecommendData;


    public List<ServiceItemBean> getServiceRecommendData() {
        return serviceRecommendData;
    }
    /**
     * 服务专题
     */
    private List<ServiceTopicDataBean> serviceTopicData;
    /**
     * 特色关注用户订阅的最新资讯
     */
    private SpecialFocusDataBean specialFocusData;

    public List<BannerInfo> getBannerData() {
        return bannerData;
    }

    public void setBannerData(List<BannerInfo> bannerData) {
        this.bannerData = bannerData;
    }

    public List<ServiceItemBean> getServiceTypeData() {
        return serviceTypeData;
    }

    public void setServiceTypeData(List<ServiceItemBean> serviceTypeData) {
        this.serviceTypeData = serviceTypeData;
    }

    public List<ServiceTopicDataBean> getServiceTopicData() {
        return serviceTopicData;
    }

    public void setServiceTopicData(List<ServiceTopicDataBean> serviceTopicData) {
        this.serviceTopicData = serviceTopicData;
    }

    public SpecialFocusDataBean getSpecialFocusData() {
        return specialFocusData;
    }

    public void setSpecialFocusData(SpecialFocusDataBean specialFocusData) {
        this.specialFocusData = specialFocusData;
    }

    /**
     * One topic entry; times, region code and state are strings as in the sample above, while id
     * is an int that reads 0 when unset.
     */
    public static class ServiceTopicDataBean {
        /**
         * content :
         * createTime : 2019-01-10 16:48:31.0
         * id : 6
         * pubTime : 2019-01-10 00:00:00.0
         * regionCode : 170100000
         * state : 0
         * title :
         */

        private String content;
        private String createTime;
        private int id;
        private String img;
        /**
         * Image and link addresses are kept as text without validation.
         */
        private String linkUrl;
        private String pubTime;
        private String regionCode;
        private String state;
        private String title;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getPubTime() {
            return pubTime;
        }

        public void setPubTime(String pubTime) {
            this.pubTime = pubTime;
        }

        public String getRegionCode() {
            return regionCode;
        }

        public void setRegionCode(String regionCode) {
            this.regionCode = regionCode;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Paging block for the subscribed news: the page number, page count, page size and total count
     * sit beside the records list. Nothing here derives one value from another. In the sample, 48
     * records at 10 per page give 5 pages, but each value is stored just as received, so they can
     * disagree if they are set separately.
     */
    public static class SpecialFocusDataBean {
        /**
         * current : 1
         * pages : 5
         * size : 10
         * total : 48
         */

        private int current;
        private int pages;
        private int size;
        private int total;
        /**
         * Entries of this block; null until setRecords is called.
         */
        private List<NoticeBean> records;

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<NoticeBean> getRecords() {
            return records;
        }

        public void setRecords(List<NoticeBean> records) {
            this.records = records;
        }


    }
}
