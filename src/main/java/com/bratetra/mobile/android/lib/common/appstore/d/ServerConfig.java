/*
 * Holds the settings AppStoreUpdater.setConfig needs: the base host for requests and downloads,
 * the appId sent as sid, and the notification icon.
 */
package com.bratetra.mobile.android.lib.common.appstore.d;

/**
 *
 * <title>服务器的信息</title>
 */

public class ServerConfig {
    public String host;
    public int appId;
    public int icon;

    /**
     * @param host  路由地址
     * @param appId 应用ID
     */
    public ServerConfig(int appId, String host, int icon) {
        this.appId = appId;
        this.host = host;
        this.icon = icon;
    }
}
