/*
 * Holds the details of one guide entry: the task and its transact item, the owning organisation
 * and region, creation times, promised days, handling times and a group of yes/no style flags.
 * Every field is a String, including the flags, counts and sort codes. No parsing, defaulting or
 * checking happens here, so callers must interpret the text themselves, and any field never set
 * reads as null.
 */
package cn.elnora.hbzw.model;

/**
 * 办事指南详情
 */
public class GuideDetail {

	/**
	 * 表单类型
	 */
	private String formType;

	/**
	 * 等级
	 */
	private String grade;

	/**
	 * 办理次数
	 */
	private String handlingTimes;

	/**
	 * 编号
	 */
	private String id;

	/**
	 * 是否收费
	 */
	private String isFee;

	/**
	 * 是否支持移动端
	 */
	private String isMobileTerminal;

	/**
	 * 是否在线办理
	 */
	private String isOnline;

	/**
	 * 是否在线支付
	 */
	private String isPayOnline;

	/**
	 * 是否可预约
	 */
	private String isSchedule;

	/**
	 * 是否支持服务终端
	 */
	private String isServiceTerminals;

	/**
	 * 机构编码
	 */
	private String orgCode;

	/**
	 * 机构名称
	 */
	private String orgName;

	/**
	 * 事项创建时间
	 */
	private String projectCreateTime;

	/**
	 * 事项承诺办理天数
	 */
	private String promiseDay;

	/**
	 * 行政区域编码
	 */
	private String regionCode;

	/**
	 * 行政区域名称
	 */
	private String regionName;

	/**
	 * 法人服务
	 */
	private String serviceFr;

	/**
	 * 个人服务
	 */
	private String serviceGr;

	/**
	 * 排序码
	 */
	private String sortOrder;

	/**
	 * Has no description and no format imposed here; it is only passed through its getter and
	 * setter.
	 */
	private String subjectIdsFr;

	/**
	 * Kept apart from subjectIdsFr; setting one leaves the other unchanged.
	 */
	private String subjectIdsGr;

	/**
	 * 事项编号
	 */
	private String taskCode;

	/**
	 * 事项名称
	 */
	private String taskName;

	/**
	 * 事项类型
	 */
	private String taskType;

	/**
	 * 办理项编号
	 */
	private String transactCode;

	/**
	 * 办理项ID
	 */
	private String transactId;

	/**
	 * 办理项名称
	 */
	private String transactName;

	/**
	 * Stored independently of transactName, so updating one field never changes the other.
	 */
	private String transactNameBase64;

	/**
	 * 办理项排序码
	 */
	private String transactOrder;

	/**
	 * 办理项创建时间
	 */
	private String transactionCreateTime;

	public String getFormType() {
		return formType;
	}

	public String getGrade() {
		return grade;
	}

	public String getHandlingTimes() {
		return handlingTimes;
	}

	/**
	 * id and transactId are separate fields, and nothing here keeps them in step.
	 */
	public String getId() {
		return id;
	}

	/**
	 * The is-prefixed flags are Strings returned exactly as set. A caller testing them must
	 * compare text, and an unset flag reads as null rather than false.
	 */
	public String getIsFee() {
		return isFee;
	}

	public String getIsMobileTerminal() {
		return isMobileTerminal;
	}

	public String getIsOnline() {
		return isOnline;
	}

	public String getIsPayOnline() {
		return isPayOnline;
	}

	public String getIsSchedule() {
		return isSchedule;
	}

	public String getIsServiceTerminals() {
		return isServiceTerminals;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getProjectCreateTime() {
		return projectCreateTime;
	}

	/**
	 * promiseDay and handlingTimes are text, so arithmetic such as adding days to a date needs
	 * parsing first, and a non-numeric value would fail at that step.
	 */
	public String getPromiseDay() {
		return promiseDay;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public String getRegionName() {
		return regionName;
	}

	public String getServiceFr() {
		return serviceFr;
	}

	public String getServiceGr() {
		return serviceGr;
	}

	/**
	 * sortOrder and transactOrder compare as text when sorted directly, so "10" sorts before "9".
	 */
	public String getSortOrder() {
		return sortOrder;
	}

	public String getSubjectIdsFr() {
		return subjectIdsFr;
	}

	public String getSubjectIdsGr() {
		return subjectIdsGr;
	}

	public String getTaskCode() {
		return taskCode;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getTaskType() {
		return taskType;
	}

	public String getTransactCode() {
		return transactCode;
	}

	public String getTransactId() {
		return transactId;
	}

	public String getTransactName() {
		return transactName;
	}

	public String getTransactNameBase64() {
		return transactNameBase64;
	}

	public String getTransactOrder() {
		return transactOrder;
	}

	/**
	 * Returns the time string exactly as stored; no date format is enforced.
	 */
	public String getTransactionCreateTime() {
		return transactionCreateTime;
	}

	public void setFormType(String formType) {
		this.formType = formType;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setHandlingTimes(String handlingTimes) {
		this.handlingTimes = handlingTimes;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Accepts any string; no check limits the flag to particular values.
	 */
	public void setIsFee(String isFee) {
		this.isFee = isFee;
	}

	public void setIsMobileTerminal(String isMobileTerminal) {
		this.isMobileTerminal = isMobileTerminal;
	}

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}

	public void setIsPayOnline(String isPayOnline) {
		this.isPayOnline = isPayOnline;
	}

	public void setIsSchedule(String isSchedule) {
		this.isSchedule = isSchedule;
	}

	public void setIsServiceTerminals(String isServiceTerminals) {
		this.isServiceTerminals = isServiceTerminals;
	}

	/**
	 * orgCode and orgName are set separately, and nothing keeps the pair consistent.
	 */
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public void setProjectCreateTime(String projectCreateTime) {
		this.projectCreateTime = projectCreateTime;
	}

	public void setPromiseDay(String promiseDay) {
		this.promiseDay = promiseDay;
	}

	/**
	 * regionCode and regionName are likewise independent; changing one leaves the other as it was.
	 */
	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public void setServiceFr(String serviceFr) {
		this.serviceFr = serviceFr;
	}

	public void setServiceGr(String serviceGr) {
		this.serviceGr = serviceGr;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setSubjectIdsFr(String subjectIdsFr) {
		this.subjectIdsFr = subjectIdsFr;
	}

	public void setSubjectIdsGr(String subjectIdsGr) {
		this.subjectIdsGr = subjectIdsGr;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public void setTransactCode(String transactCode) {
		this.transactCode = transactCode;
	}

	public void setTransactId(String transactId) {
		this.transactId = transactId;
	}

	public void setTransactName(String transactName) {
		this.transactName = transactName;
	}

	/**
	 * Leaves transactName untouched, so callers that need both values must set each field.
	 */
	public void setTransactNameBase64(String transactNameBase64) {
		this.transactNameBase64 = transactNameBase64;
	}

	public void setTransactOrder(String transactOrder) {
		this.transactOrder = transactOrder;
	}

	public void setTransactionCreateTime(String transactionCreateTime) {
		this.transactionCreateTime = transactionCreateTime;
	}

}
