/*
 * Numbers each kind of network request with a distinct int constant, so a request and its later
 * response can be matched by one shared id.
 */
package com.bratetra.mobile.android.lib.business.netservice.define;

public class BusinessType {

	/**
	 * Values run from 1 to 23 with no gaps or repeats, so a new kind should take the next unused
	 * number to keep every id distinct.
	 */
	public static final int LOGIN=1;

	public static final int GETVERCODE=2;

	public static final int USERREGISTER=3;

	public static final int USERUNREAD=4;

	public static final int GETNOTICE =5;

	public static final int GETREMIND =6;

	public static final int UPDATEMESSAGE =7;
	public static final int FORGETPASSWORD =8;

	public static final int GETHOMEBANNER=9;
	public static final int GETHOMENOTICE=10;
	public static final int GETHOMEWORK=11;

	public static final int KNOWLEDGEQUERY=12;
	public static final int PEATINFO=13;
	public static final int GREENPLANT=14;
	public static final int PROTECT=15;
	public static final int MYREPORT=16;
	public static final int UPDATE_USER_INFO=17;
	public static final int UPDATE_PASSWORD=18;
	public static final int UPDATE_LOC=19;
	public static final int QUERYCITY=20;
	public static final int CHECKTOKEN=21;
	public static final int MODIFYCITY=22;
	public static final int QUERYPHONE=23;
}
