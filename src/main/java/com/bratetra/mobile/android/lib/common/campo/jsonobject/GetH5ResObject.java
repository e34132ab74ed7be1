/*
 * List of modules, each given by a module id and a webapp version string held in the nested
 * ResInfo.
 */
package com.bratetra.mobile.android.lib.common.campo.jsonobject;

import java.util.ArrayList;

public class GetH5ResObject {
	
	static public class ResInfo {
		private String moduleId=null;///模块英文讯息
		private String webappVer =null;///模块版本信息
		public String getModuleId() {
			return moduleId;
		}
		public String getWebappVer() {
			return webappVer;
		}
		public void setModuleId(String moduleId) {
			this.moduleId = moduleId;
		}
		public void setWebappVer(String webappVer) {
			this.webappVer = webappVer;
		}		
	}

	public ArrayList<ResInfo> modules = null;
	
	/**
	 * The field initializer has just set modules to null, so this always creates an empty list.
	 */
	public GetH5ResObject() {
		if (modules==null) {
			modules = new ArrayList<ResInfo>();
		}
	}
}
