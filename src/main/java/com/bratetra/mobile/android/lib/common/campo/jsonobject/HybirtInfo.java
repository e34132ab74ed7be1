/*
 * Describes one module by id and webapp version, together with a list of incremental package
 * entries.
 */
package com.bratetra.mobile.android.lib.common.campo.jsonobject;

import java.util.ArrayList;

/**
 * 混合模块流水对象
 */
public class HybirtInfo {

	/**
	 * Starts null; getIncrePackageInfo returns null until a list is set.
	 */
	private ArrayList<IncrePackageInfo> increPackageInfo = null;// 模块流水
	private String moduleId=null;///模块英文讯息
	private String webappVer =null;///模块版本信息
	public ArrayList<IncrePackageInfo> getIncrePackageInfo() {
		return increPackageInfo;
	}
	/**
	 * Reads the moduleId field despite the differing MoudleID spelling of the accessor pair.
	 */
	public String getMoudleID() {
		return moduleId;
	}
	public String getWebappVer() {
		return webappVer;
	}
	public void setIncrePackageInfo(ArrayList<IncrePackageInfo> increPackageInfo) {
		this.increPackageInfo = increPackageInfo;
	}
	public void setMoudleID(String moudleID) {
		this.moduleId = moudleID;
	}
	public void setWebappVer(String webappVer) {
		this.webappVer = webappVer;
	}

}
