/*
 * Single-bit platform flags for a registration, with a lookup from one flag value to its constant
 * name.
 */
package com.bratetra.mobile.android.lib.message.core.push.types;

/**
 * 注册的客户端类型Flag
 */
public final class Platform {
	public static final byte PF_ALL = 1;
	public static final byte PF_DESKTOP = 2; //在PieIM 后台，表示注册到PC
	public static final byte PF_ANDROID = 4; //在PieIM 后台，表示注册到android
	public static final byte PF_IOS = 8;     //在PieIM 后台，表示注册到IOS
	public static final byte PF_WEBPAGE = 16;//在PieIM 后台，表示注册到Webpage
	
	private static final String[] names = {
		"PF_ALL"       ,"PF_DESKTOP" ,"","PF_ANDROID" ,
		""             ,""           ,""  ,"PF_IOS"    ,
		""             ,""           ,""  ,""          ,
		""             ,""           ,""  ,"PF_WEBPAGE"
	};

	/**
	 * Indexes by value minus one, so 4 gives names[3], "PF_ANDROID"; other values from 1 to 16,
	 * such as 6, give "", and any value outside that range throws ArrayIndexOutOfBoundsException.
	 */
	public static String name(int indx) { return names[indx-1]; }
	
	private Platform () {
	}
}
