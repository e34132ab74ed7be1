/*
 * Pairs a callback id with either a Cordova CallbackContext or a return data string.
 */
package com.bratetra.mobile.android.lib.common.campo.jsonobject;

import org.apache.cordova.CallbackContext;

public class PageReturnCallBack {
	public String callbackID = null;
	public CallbackContext context = null;// 回调回context
	public String data = null;

	/**
	 * Each constructor fills only one of context and data; the other stays null.
	 */
	public PageReturnCallBack(String id, CallbackContext context) {
		this.callbackID = id;
		this.context = context;
	}

	public PageReturnCallBack(String id, String ret) {
		this.callbackID = id;
		this.data = ret;
	}
}
