package com.bratetra.mobile.android.lib.core.netdriver.http.define;

/**
 * 网关接口的返回格式 {code,msg,data}，code 为 0 表示成功
 */
public class GatewayRespInfo {
    public int code;
    public String msg;
    public Object data;
}
