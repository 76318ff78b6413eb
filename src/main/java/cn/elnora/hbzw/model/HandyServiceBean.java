package cn.elnora.hbzw.model;

import java.util.List;

/**
 * serviceTypeData stays null until set. The getter returns the stored list reference, not a copy.
 */
public class HandyServiceBean {

    private List<ServiceItemBean> serviceTypeData;

    public List<ServiceItemBean> getServiceTypeData() {
        return serviceTypeData;
    }

    public void setServiceTypeData(List<ServiceItemBean> serviceTypeData) {
        this.serviceTypeData = serviceTypeData;
    }
}
