/*
 * Integer codes for the states of a persistent connection, running from closed (0) through
 * connecting and reconnecting to a connection error (5) and a server-side read close (6).
 */
package com.bratetra.mobile.android.lib.message.core.push.entity;

/**
 * 长连接的状态类型
 */
public interface PersistConnStateType {

    public static final int CONN_CLOSED = 0;//连接关闭
    public static final int CONN_FORECLOSING = 1;//连接准备关闭
    public static final int CONN_CONNECT = 2;//连接中
    public static final int CONN_CONNECTING = 3;//正在连接
    public static final int CONN_RECONNECTING = 4;//正在重连接
    public static final int CONN_CONNERROR = 5;//连接异常
    public static final int CONN_CLOSEREADING = 6;//读连接关闭 服务器端close
}
