/*
 * Declares the connection actions the push service delegates: initialise, check the network,
 * close, reconnect and wake the long-lived push connection; ActionHandler implements them.
 */
package com.bratetra.mobile.android.lib.message.core.push.service;

import android.content.Context;
import android.content.Intent;

public interface IActionHandler {



    /**
     * 初始化长连接
     */
    void initPersistConn(Intent intent,  Context context);

    /**
     * 检查网络
     */
    boolean checkNetWork(Context context);


    /**
     * 关闭长连接
     */
    void closeConnPersistConn(Context context);


    /**
     * 重新连接sever
     */
     void reConnPersistConn(Context context);


    /**
     * 唤醒长连接
     */
     void wakeupPersistConn(Context context);



}
