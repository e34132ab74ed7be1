/*
 * Gson target whose public fields are filled by name from the reply.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.define;

/**
 * 新接口的返回格式 {code,msg,data}
 */
public class NewRespInfo {
    public int code;
    public String msg;
    /**
     * Gson 解析出的原样数据，调用方再转成需要的类型
     */
    public Object data;
}
