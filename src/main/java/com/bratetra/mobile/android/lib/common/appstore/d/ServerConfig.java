package com.bratetra.mobile.android.lib.common.appstore.d;

/**
 *
 * <title>服务器的信息</title>
 */

public class ServerConfig {
    public String host;
    public int appId;
    public int dialogStyle;

    /**
     * @param host  路由地址
     * @param appId 应用ID
     */
    public ServerConfig(int appId, String host, int dialogStyle) {
        this.appId = appId;
        this.host = host;
        this.dialogStyle = dialogStyle;
    }
}
