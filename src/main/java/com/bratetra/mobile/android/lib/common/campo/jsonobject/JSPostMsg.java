/*
 * Pairs a WebView with a PostMsg request so both travel together; either can be replaced after
 * construction through its setter.
 */
package com.bratetra.mobile.android.lib.common.campo.jsonobject;

import android.webkit.WebView;

public class JSPostMsg {
	private WebView wb = null;
	private PostMsg postMsg = null;

	public JSPostMsg(WebView wb, PostMsg postMsg) {
		this.wb = wb;
		this.postMsg = postMsg;
	}

	public PostMsg getPostMsg() {
		return postMsg;
	}

	public WebView getWb() {
		return wb;
	}

	public void setPostMsg(PostMsg postMsg) {
		this.postMsg = postMsg;
	}

	public void setWb(WebView wb) {
		this.wb = wb;
	}

}
