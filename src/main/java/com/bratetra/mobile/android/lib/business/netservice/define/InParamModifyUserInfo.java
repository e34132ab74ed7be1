/*
 * Public fields carrying a user's changed profile values, and any string left unset stays null.
 */
package com.bratetra.mobile.android.lib.business.netservice.define;

public class InParamModifyUserInfo {
	public long id;
	public String alias;//昵称
	public String sex;		//用户性别

	public String age;		//用户年龄
	public String carAge;
	public String cellphone;	//手机号
}
