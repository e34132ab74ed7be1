/*
 * Mutable configuration with version strings, a platform name, a platform-to-relative-URL map and
 * a dependence map; defaults are version "0.1", campoVersion "1.0" and platform "mag".
 */
package com.bratetra.mobile.android.lib.common.campo.jsonobject;

import java.util.HashMap;

public class Config4Campo {
	public static final String defaultKey = "default";

	private String version = "0.1";
	private String campoVersion = "1.0";
	private String platform = "mag";

	private HashMap<String, String> urlMappings = null;// url映射
	/**
	 * Starts null, unlike urlMappings, so getDependence returns null until setDependence is
	 * called.
	 */
	private HashMap<String, String> dependence = null;// 依赖列表

	public Config4Campo() {
		urlMappings = new HashMap<String, String>();
	}

	public String getCampoVersion() {
		return campoVersion;
	}

	public HashMap<String, String> getDependence() {
		return dependence;
	}

	public String getPlatform() {
		return platform;
	}

	/**
	 * Returns null when the platform has no mapping; throws NullPointerException if setUrlMappings
	 * stored null.
	 */
	public String getRelativeUrl(String platform) {
		return urlMappings.get(platform);
	}

	public HashMap<String, String> getUrlMappings() {
		return urlMappings;
	}

	public String getVersion() {
		return version;
	}

	public void setCampoVersion(String campoVersion) {
		this.campoVersion = campoVersion;
	}

	public void setDependence(HashMap<String, String> dependence) {
		this.dependence = dependence;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setUrlMappings(HashMap<String, String> urlMappings) {
		this.urlMappings = urlMappings;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
