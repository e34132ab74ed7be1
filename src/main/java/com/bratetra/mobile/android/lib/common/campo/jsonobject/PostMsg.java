/*
 * Describes a request made from a page: method, URL, body data, header string and the names of the
 * success and error callback functions, all strings that start null.
 */
package com.bratetra.mobile.android.lib.common.campo.jsonobject;

/**
 * campo页面异步请求POST对象
 */
public class PostMsg {
	private String method = null;// 请求方式，"POST"或"GET"
	private String url = null;// 请求URL
	private String data = null;// 请求的数据
	private String success = null;// 请求成功回调函数名字
	private String error = null;// 请求失败回调函数名字
	/**
	 * Headers are kept as one raw string; this class does not parse them.
	 */
	private String heads = null;// 请求head

	public String getData() {
		return data;
	}

	public String getError() {
		return error;
	}

	public String getHeads() {
		return heads;
	}

	public String getMethod() {
		return method;
	}

	public String getSuccess() {
		return success;
	}

	public String getUrl() {
		return url;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setHeads(String heads) {
		this.heads = heads;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Prints every field inside single quotes, so an unset field shows as 'null'; data and heads
	 * are printed in full.
	 */
	@Override
	public String toString() {
		return "PostMsg{" + "method='" + method + '\'' + ", url='" + url + '\''
				+ ", data='" + data + '\'' + ", success='" + success + '\''
				+ ", error='" + error + '\'' + ", heads='" + heads + '\'' + '}';
	}
}
