/*
 * One incremental package entry: download URL, MD5 string and version, each null until set.
 */
package com.bratetra.mobile.android.lib.common.campo.jsonobject;

/**
 * 增量模块流水
 */
public class IncrePackageInfo {

	private String downloadUrl=null;//下载地址
	/**
	 * Holds the MD5 string as given; this class neither computes nor checks it.
	 */
	private String md5=null;
	private String ver =null;//版本号
	
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public String getMd5() {
		return md5;
	}
	public String getVer() {
		return ver;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}

}
