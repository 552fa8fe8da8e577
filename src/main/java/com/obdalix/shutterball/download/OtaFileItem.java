/*
 * Serializable record for one firmware file entry: product and platform codes with names, version
 * name and description, download URL, and publish date kept as a string. All fields stay 0 or null
 * until set. OtaFileList selects entries by the two codes.
 */
package com.obdalix.shutterball.download;

import java.io.Serializable;

/**
 * An OTA file entry;
 * 
 */
public class OtaFileItem implements Serializable {

	/** 产品代号 */
	private int productCode;
	/**
	 * productName and platformName have setters but no getters; only toString reads them.
	 */
	private String productName;
	/** 平台代号 */
	private int platformCode;
	private String platformName;
	/** 版本名称 */
	private String version;
	/** 版本描述 */
	private String versionDescrib;
	/** 下载地址 */
	private String url;
	/** 发布日期 */
	private String publishDate;

	/**
	 * constructor a new OtaFileItem
	 */
	public OtaFileItem() {
		super();
	}

	public int getProductCode() {
		return productCode;
	}

	public void setProductCode(int productCode) {
		this.productCode = productCode;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getPlatformCode() {
		return platformCode;
	}

	public void setPlatformCode(int platformCode) {
		this.platformCode = platformCode;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersionDescrib() {
		return versionDescrib;
	}

	public void setVersionDescrib(String versionDescrib) {
		this.versionDescrib = versionDescrib;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}
	
	@Override
	public String toString() {
		// Lists every field, names included, for logging; null strings print as "null".
		return "OtaFileItem [productCode=" + productCode + ", productName="
				+ productName + ", platformCode=" + platformCode
				+ ", platformName=" + platformName + ", version=" + version
				+ ", versionDescrib=" + versionDescrib + ", url=" + url
				+ ", publishDate=" + publishDate + "]";
	}

}
