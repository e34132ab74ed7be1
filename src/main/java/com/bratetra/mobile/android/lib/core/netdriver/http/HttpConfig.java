package com.bratetra.mobile.android.lib.core.netdriver.http;

/**
 * 网络请求配置
 */
public class HttpConfig {
    /**
     * 连接、读取超时时间（秒）
     */
    public int connectionTime = 30;
}
