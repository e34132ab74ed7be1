/*
 * Shared constants for the push client: user-facing error texts, intent actions and extras for
 * broadcasts and service starts, manifest meta-data keys and SharedPreferences keys. It also holds
 * one public mutable static boolean, the heartbeat flag, which every class in the process reads
 * and writes as a single shared value.
 */
package com.bratetra.mobile.android.lib.message.core.push.util;

import android.net.ConnectivityManager;

public class Consts {
    public static final String ERR_INIT_PARAM = "初始化参数错误";
    public static final String ERR_NETCONNECTION = "网络连接断开";
    public static final String ERR_REGISTRATION_FAILED = "注册失败";
    // 发送心跳标志
    public static boolean isSendHearting = false;

    /**
     * The nested interfaces only group constants; each field in them is implicitly public static
     * final.
     */
    public interface Action {
        /**
         * Aliases the platform connectivity broadcast action, so it sits with the custom actions
         * below.
         */
        String ACTION_CONNECTIVITY_CHANGE = ConnectivityManager.CONNECTIVITY_ACTION;
        String ACTION_INIT_REMOTESERVER = "pie.im.intent.INIT_REMOTESERVER";// 启动连接
        String ACTION_RECONN_REMOTESERVER = "pie.im.intent.RECONN_REMOTESERVER";// 重连
        String ACTION_CONNECTION_STATUS = "pie.im.intent.ACTION_CONNECTION_STATUS";// ACTION：用于向注册者传播连接状态(用于注册)
        // 接收到消息广播
        String ACTION_MESSAGE_RECEIVED = "pie.im.intent.ACTION_MESSAGE_RECEIVED";// ACTION：接收到消息
        String ACTION_SERVICE_WAKEUP = "pie.im.intent.ACTION_SERVICE_WAKEUP";// 唤醒service
        /**
         * These three are the standard Android system broadcast actions, spelled out as literals.
         */
        String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
        String ACTION_MEDIA_MOUNTED = "android.intent.action.MEDIA_MOUNTED";
        String ACTION_USER_PRESENT = "android.intent.action.USER_PRESENT";
    }

    public interface Extra {
        /**
         * Senders and readers must use the same key constant, or the extra is simply absent on the
         * receiving side.
         */
        String EXTRA_IP_ADDR = "pie.im.service.IP_ADDR";// EXTRA：服务器地址
        String EXTRA_CLIENT_ID = "pie.im.service.CLIENT_ID";// EXTRA：客户端ID
        String EXTRA_PORT = "pie.im.service.PORT";// EXTRA：端口号
        String EXTRA_PASSWORD = "pie.im.service.PASSWORD";// EXTRA：密码
        String EXTRA_APP_ID = "pie.im.service.APP_ID";// EXTRA：应用ID
        String EXTRA_MSGINFO = "pie.im.intent.EXTRA_MSGINFO";// EXTRA：接收到的消息
    }

    public interface Meta_Data {
        // META数据键
        String PUSH_IP = "META_PUSH_IP";
        String PUSH_PORT = "META_PUSH_PORT";
        String APPID = "META_APPID";
    }

    /**
     * SharedPreferences keys read and written by PrefsPushConfig. Renaming a value orphans settings
     * already stored under the old key.
     */
    public interface SpHelper_key {
        String USER_ID = "nAppClientId";
        String APP_ID = "nAppId";
        String PUSH_IP = "persistConnIP";
        String PUSH_PORT = "persistConnPort";
        String PASSWORD = "pwd";
        String USER_KICKED = "userkicked";
        String USER_LOGOUT = "isuserlogout";
    }
}
