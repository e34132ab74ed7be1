/*
 * Generic result envelope: integer result code, error text and typed data.
 */
package com.bratetra.mobile.android.lib.common.campo.jsonobject;

public class CallBackData<T> {
	public int result;
	public String error;// 错误信息
	public T data;// 返回数据
}
