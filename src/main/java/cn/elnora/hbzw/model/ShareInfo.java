/*
 * Holds what a share action needs: a title, type, address, image address and summary, each stored
 * and returned unchanged by its getter and setter.
 */
package cn.elnora.hbzw.model;

/**
 * 分享实体
 *
 */
public class ShareInfo {

	private String shareTitle;//标题
	/**
	 * An int, so an unset share type reads 0; valid types are not checked here.
	 */
	private int shareType;//分享类别
	private String shareUrl;//地址
	private String shareImage;//图片地址
	private String shareSummary;//简短描述

	public String getShareImage() {
		return shareImage;
	}
	public String getShareSummary() {
		return shareSummary;
	}
	public String getShareTitle() {
		return shareTitle;
	}
	public int getShareType() {
		return shareType;
	}
	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareImage(String shareImage) {
		this.shareImage = shareImage;
	}
	public void setShareSummary(String shareSummary) {
		this.shareSummary = shareSummary;
	}
	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}
	public void setShareType(int shareType) {
		this.shareType = shareType;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

}
