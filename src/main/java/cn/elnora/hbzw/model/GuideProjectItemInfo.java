package cn.elnora.hbzw.model;

import java.util.List;

/**
 * Paged result wrapper. All fields are plain values set through setters, and nothing here checks
 * that they agree with one another.
 */
public class GuideProjectItemInfo {

    private int pageNumber;
    private int pageSize;
    /**
     * total is stored independently of rows. Nothing in this class keeps it equal to rows.size()
     * or to pageSize.
     */
    private int total;
    /**
     * Stays null until setRows is called, so callers must handle a null list as well as an empty
     * one.
     */
    private List<RowsBean> rows;

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Returns the stored list itself, not a copy. Changes made through the returned reference show
     * up in this object.
     */
    public List<RowsBean> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Keeps the caller's list reference as is. Null is accepted and stored.
     */
    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One row of the page. Every field is a String except version, including ones whose names
     * suggest counts, flags or times. Callers have to parse them, and no format is checked here.
     */
    public static class RowsBean {

        private String curr;
        /**
         * The only int in the row. It reads as 0 when never set, so an unset version cannot be
         * told apart from an explicit 0.
         */
        private int version;
        /**
         * Time values are kept as raw strings. Parsing or comparing them is left to callers.
         */
        private String createTime;
        private String modifyTime;
        private String type;
        private String orgCode;
        private String orgName;
        private String id;
        private String orgProperty;
        private String code;
        private String assort;
        private String olditemid;
        private String procedureCode;
        private String fwType;
        private String name;
        private String phone;
        private String wlrange;
        private String fundAccount;
        private String titleCode;
        private String progress;
        private String smzqId;
        /**
         * nums, showCount, totalSize and sortOrder are strings. Sorting them as text orders "10"
         * before "9".
         */
        private String nums;
        private String folderCode;
        private String showCount;
        private String isProcedure;
        private String ordinance;
        private String isReserve;
        private String kind;
        private String state;
        private String lawTime;
        private String isAgencyorgan;
        private String procedureTime;
        private String orgCodeType;
        private String creator;
        private String sortOrder;
        private String isCompleFlow;
        private String superviseComplaints;
        private String isCharge;
        private String status;
        private String fromStatus;
        private String regionCode;
        private String totalSize;
        private String serviceObjectType;
        /**
         * serviceObject, serviceObjectType, serviceObject_str, serviceObject_fr and
         * serviceObject_gr are separate fields. Setting one never changes the others.
         */
        private String serviceObject;
        private String regionName;
        private String formKeys;
        private String isWechat;
        private String lastEditor;
        private String property;
        private String isInvest;
        private String payOnline;
        private String titleName;
        private String isFront;
        private String sendTime;
        private String procedureName;
        /**
         * The underscore names carry into the accessor names, as getServiceObject_str. Renaming
         * the field without the accessors breaks that pairing.
         */
        private String serviceObject_str;
        private String runSystem;
        private String acceptTime;
        private String isPublic;
        private String handleForm;
        private String lastTime;
        private String serviceObject_fr;
        private String fromType;
        private String xkItemProperty;
        private String agreeTime;
        private String industry;
        private String isCatalog;
        private String agentName;
        private String isOnline;
        private String crossScope;
        private String isRate;
        private String agentCode;
        private String complainPhone;
        private String isWl;
        private String consultOnline;
        private String serviceObject_gr;


        /**
         * Getters return fields unchanged, including null for anything never set. None of them
         * substitute a default.
         */
        public String getCurr() {
            return curr;
        }

        public int getVersion() {
            return version;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public String getType() {
            return type;
        }

        public String getOrgCode() {
            return orgCode;
        }

        public String getOrgName() {
            return orgName;
        }

        public String getId() {
            return id;
        }

        public String getOrgProperty() {
            return orgProperty;
        }

        public String getCode() {
            return code;
        }

        public String getAssort() {
            return assort;
        }

        public String getOlditemid() {
            return olditemid;
        }

        public String getProcedureCode() {
            return procedureCode;
        }

        public String getFwType() {
            return fwType;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getWlrange() {
            return wlrange;
        }

        public String getFundAccount() {
            return fundAccount;
        }

        public String getTitleCode() {
            return titleCode;
        }

        public String getProgress() {
            return progress;
        }

        public String getSmzqId() {
            return smzqId;
        }

        public String getNums() {
            return nums;
        }

        public String getFolderCode() {
            return folderCode;
        }

        public String getShowCount() {
            return showCount;
        }

        public String getIsProcedure() {
            return isProcedure;
        }

        public String getOrdinance() {
            return ordinance;
        }

        public String getIsReserve() {
            return isReserve;
        }

        public String getKind() {
            return kind;
        }

        public String getState() {
            return state;
        }

        public String getLawTime() {
            return lawTime;
        }

        public String getIsAgencyorgan() {
            return isAgencyorgan;
        }

        public String getProcedureTime() {
            return procedureTime;
        }

        public String getOrgCodeType() {
            return orgCodeType;
        }

        public String getCreator() {
            return creator;
        }

        public String getSortOrder() {
            return sortOrder;
        }

        public String getIsCompleFlow() {
            return isCompleFlow;
        }

        public String getSuperviseComplaints() {
            return superviseComplaints;
        }

        public String getIsCharge() {
            return isCharge;
        }

        public String getStatus() {
            return status;
        }

        public String getFromStatus() {
            return fromStatus;
        }

        public String getRegionCode() {
            return regionCode;
        }

        public String getTotalSize() {
            return totalSize;
        }

        public String getServiceObjectType() {
            return serviceObjectType;
        }

        public String getServiceObject() {
            return serviceObject;
        }

        public String getRegionName() {
            return regionName;
        }

        public String getFormKeys() {
            return formKeys;
        }

        public String getIsWechat() {
            return isWechat;
        }

        public String getLastEditor() {
            return lastEditor;
        }

        public String getProperty() {
            return property;
        }

        public String getIsInvest() {
            return isInvest;
        }

        public String getPayOnline() {
            return payOnline;
        }

        public String getTitleName() {
            return titleName;
        }

        public String getIsFront() {
            return isFront;
        }

        public String getSendTime() {
            return sendTime;
        }

        public String getProcedureName() {
            return procedureName;
        }

        public String getServiceObject_str() {
            return serviceObject_str;
        }

        public String getRunSystem() {
            return runSystem;
        }

        public String getAcceptTime() {
            return acceptTime;
        }

        public String getIsPublic() {
            return isPublic;
        }

        public String getHandleForm() {
            return handleForm;
        }

        public String getLastTime() {
            return lastTime;
        }

        public String getServiceObject_fr() {
            return serviceObject_fr;
        }

        public String getFromType() {
            return fromType;
        }

        public String getXkItemProperty() {
            return xkItemProperty;
        }

        public String getAgreeTime() {
            return agreeTime;
        }

        public String getIndustry() {
            return industry;
        }

        public String getIsCatalog() {
            return isCatalog;
        }

        public String getAgentName() {
            return agentName;
        }

        public String getIsOnline() {
            return isOnline;
        }

        public String getCrossScope() {
            return crossScope;
        }

        public String getIsRate() {
            return isRate;
        }

        public String getAgentCode() {
            return agentCode;
        }

        public String getComplainPhone() {
            return complainPhone;
        }

        public String getIsWl() {
            return isWl;
        }

        public String getConsultOnline() {
            return consultOnline;
        }

        public String getServiceObject_gr() {
            return serviceObject_gr;
        }

        /**
         * Setters store their argument as given, null included. None of them trim, validate or
         * convert.
         */
        public void setCurr(String curr) {
            this.curr = curr;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setModifyTime(String modifyTime) {
            this.modifyTime = modifyTime;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setOrgCode(String orgCode) {
            this.orgCode = orgCode;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOrgProperty(String orgProperty) {
            this.orgProperty = orgProperty;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setAssort(String assort) {
            this.assort = assort;
        }

        public void setOlditemid(String olditemid) {
            this.olditemid = olditemid;
        }

        public void setProcedureCode(String procedureCode) {
            this.procedureCode = procedureCode;
        }

        public void setFwType(String fwType) {
            this.fwType = fwType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setWlrange(String wlrange) {
            this.wlrange = wlrange;
        }

        public void setFundAccount(String fundAccount) {
            this.fundAccount = fundAccount;
        }

        public void setTitleCode(String titleCode) {
            this.titleCode = titleCode;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public void setSmzqId(String smzqId) {
            this.smzqId = smzqId;
        }

        public void setNums(String nums) {
            this.nums = nums;
        }

        public void setFolderCode(String folderCode) {
            this.folderCode = folderCode;
        }

        public void setShowCount(String showCount) {
            this.showCount = showCount;
        }

        public void setIsProcedure(String isProcedure) {
            this.isProcedure = isProcedure;
        }

        public void setOrdinance(String ordinance) {
            this.ordinance = ordinance;
        }

        public void setIsReserve(String isReserve) {
            this.isReserve = isReserve;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setLawTime(String lawTime) {
            this.lawTime = lawTime;
        }

        public void setIsAgencyorgan(String isAgencyorgan) {
            this.isAgencyorgan = isAgencyorgan;
        }

        public void setProcedureTime(String procedureTime) {
            this.procedureTime = procedureTime;
        }

        public void setOrgCodeType(String orgCodeType) {
            this.orgCodeType = orgCodeType;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public void setSortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
        }

        public void setIsCompleFlow(String isCompleFlow) {
            this.isCompleFlow = isCompleFlow;
        }

        public void setSuperviseComplaints(String superviseComplaints) {
            this.superviseComplaints = superviseComplaints;
        }

        public void setIsCharge(String isCharge) {
            this.isCharge = isCharge;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setFromStatus(String fromStatus) {
            this.fromStatus = fromStatus;
        }

        public void setRegionCode(String regionCode) {
            this.regionCode = regionCode;
        }

        public void setTotalSize(String totalSize) {
            this.totalSize = totalSize;
        }

        public void setServiceObjectType(String serviceObjectType) {
            this.serviceObjectType = serviceObjectType;
        }

        public void setServiceObject(String serviceObject) {
            this.serviceObject = serviceObject;
        }

        public void setRegionName(String regionName) {
            this.regionName = regionName;
        }

        public void setFormKeys(String formKeys) {
            this.formKeys = formKeys;
        }

        public void setIsWechat(String isWechat) {
            this.isWechat = isWechat;
        }

        public void setLastEditor(String lastEditor) {
            this.lastEditor = lastEditor;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public void setIsInvest(String isInvest) {
            this.isInvest = isInvest;
        }

        public void setPayOnline(String payOnline) {
            this.payOnline = payOnline;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

        public void setIsFront(String isFront) {
            this.isFront = isFront;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public void setProcedureName(String procedureName) {
            this.procedureName = procedureName;
        }

        public void setServiceObject_str(String serviceObject_str) {
            this.serviceObject_str = serviceObject_str;
        }

        public void setRunSystem(String runSystem) {
            this.runSystem = runSystem;
        }

        public void setAcceptTime(String acceptTime) {
            this.acceptTime = acceptTime;
        }

        public void setIsPublic(String isPublic) {
            this.isPublic = isPublic;
        }

        public void setHandleForm(String handleForm) {
            this.handleForm = handleForm;
        }

        public void setLastTime(String lastTime) {
            this.lastTime = lastTime;
        }

        public void setServiceObject_fr(String serviceObject_fr) {
            this.serviceObject_fr = serviceObject_fr;
        }

        public void setFromType(String fromType) {
            this.fromType = fromType;
        }

        public void setXkItemProperty(String xkItemProperty) {
            this.xkItemProperty = xkItemProperty;
        }

        public void setAgreeTime(String agreeTime) {
            this.agreeTime = agreeTime;
        }

        public void setIndustry(String industry) {
            this.industry = industry;
        }

        public void setIsCatalog(String isCatalog) {
            this.isCatalog = isCatalog;
        }

        public void setAgentName(String agentName) {
            this.agentName = agentName;
        }

        public void setIsOnline(String isOnline) {
            this.isOnline = isOnline;
        }

        public void setCrossScope(String crossScope) {
            this.crossScope = crossScope;
        }

        public void setIsRate(String isRate) {
            this.isRate = isRate;
        }

        public void setAgentCode(String agentCode) {
            this.agentCode = agentCode;
        }

        public void setComplainPhone(String complainPhone) {
            this.complainPhone = complainPhone;
        }

        public void setIsWl(String isWl) {
            this.isWl = isWl;
        }

        public void setConsultOnline(String consultOnline) {
            this.consultOnline = consultOnline;
        }

        public void setServiceObject_gr(String serviceObject_gr) {
            this.serviceObject_gr = serviceObject_gr;
        }
    }
}
