/*
 * Serializable holder for one ad record: its target link, image URL, type and an update flag.
 * AdMediaService fills it from JSON with Gson, so the field names must match the response keys.
 */
package com.mirivio.model;

import java.io.Serializable;

/**
 * 广告信息
 */
public class Ad implements Serializable{

	private static final long serialVersionUID = 1L;

	// 广告url
	private String adUrl;

	// 广告图片url
	private String mediaUrl;

	// 广告类型
	private String adType;

	// 是否更新
	private int isUpdate;

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getAdType() {
		return adType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	/**
	 * AdMediaService downloads the ad image only when this value is 1.
	 */
	public int getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}

	@Override
	public String toString() {
		return "Ad [adUrl=" + adUrl + ", mediaUrl=" + mediaUrl + ", adType=" + adType + ", isUpdate=" + isUpdate + "]";
	}
}
