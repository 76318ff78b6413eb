/*
 * Holds the title bar settings for one navigation type: the search content and type, plus the
 * title's color, method and name. Every getter and setter maps null to an empty string, so callers
 * get "" for any field that was never set.
 */
package cn.elnora.hbzw.model;

public class NaviTitleStyle {

	// 1-政务服务，2-指尖齐办，3-效能专区，4-政策解读，5-一网通办
	private String naviType;
    private String searchContent;
	private String searchType;
	/**
	 * Color, method and name stay as text; this class does no color parsing and no method lookup.
	 */
	private String titleColor;
	private String titleMethod;
	private String titleName;

	public String getNaviType() {
		return naviType == null ? "" : naviType;
	}
	public String getSearchContent() {
		return searchContent == null ? "" : searchContent;
	}
	public String getSearchType() {
		return searchType == null ? "" : searchType;
	}
	public String getTitleColor() {
		return titleColor == null ? "" : titleColor;
	}
	public String getTitleMethod() {
		return titleMethod == null ? "" : titleMethod;
	}
	public String getTitleName() {
		return titleName == null ? "" : titleName;
	}

	public void setNaviType(String naviType) {
		this.naviType = naviType == null ? "" : naviType;
	}
	public void setSearchContent(String searchContent) {
		this.searchContent = searchContent == null ? "" : searchContent;
	}
	public void setSearchType(String searchType) {
		this.searchType = searchType == null ? "" : searchType;
	}
	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor == null ? "" : titleColor;
	}
	public void setTitleMethod(String titleMethod) {
		this.titleMethod = titleMethod == null ? "" : titleMethod;
	}
	public void setTitleName(String titleName) {
		this.titleName = titleName == null ? "" : titleName;
	}

}
