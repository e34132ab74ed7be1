/*
 * Settings for a time picker dialog: a TimerBuilder with a type and minimum, maximum and current
 * millisecond values, cancel and ok buttons, and a Cordova callback context.
 */
package com.bratetra.mobile.android.lib.common.campo.jsonobject;

import org.apache.cordova.CallbackContext;

/**
 * 定时器的选择对话框结果返回
 * 一个选择时间对象，两个对话框按钮
 */
public class TimerDialogData {

	/**
	 * A non-static inner class, so an instance needs an enclosing TimerDialogData, as in outer.new
	 * TimerBuilder().
	 */
	public class TimerBuilder {
		public int type = 1;  //格式
		public long minMillseconds = 0;  //最小时间
		public long maxMillseconds = 0;  //最大时间
		public long currentMillseconds = 0;  //当前选择时间
	}
	
	public TimerBuilder builder = null;
	
	public class TimerButton {
		public String title = null;		//按钮标题
		public String textColor = null;	//按钮字体颜色
		public String callback = null;	//按钮回调
	}
	
	public TimerButton cancel = null;
	public TimerButton ok = null;
	
	public CallbackContext callbackContext = null;
}
