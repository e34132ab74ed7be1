/*
 * Carries out the push service's connection actions: initialising, closing, reconnecting and
 * waking the long-lived connection to the push server through the ImJNI native layer.
 * initPersistConn reads the server address, port, client id, password and app id from intent
 * extras and passes them to initSetting. initSetting stops the ping and tears down any previous
 * native client on a TaskRunner thread, then runs initConn to register callbacks and client info
 * and connect. ImJNIMgr's server-connecting flag is set before that background work and cleared
 * after it, and the entry points check it to skip overlapping attempts. reConnPersistConn and
 * checkNetWork rebuild the connection from values saved in PushConfig.
 */
package com.bratetra.mobile.android.lib.message.core.push.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bratetra.mobile.android.lib.common.utils.log.Logger;
import com.bratetra.mobile.android.lib.common.utils.thread.SafeRunnable;
import com.bratetra.mobile.android.lib.common.utils.thread.TaskRunner;
import com.bratetra.mobile.android.lib.message.core.PiePushClient;
import com.bratetra.mobile.android.lib.message.core.push.types.Platform;
import com.bratetra.mobile.android.lib.message.core.push.util.DeviceTools;
import com.bratetra.mobile.android.lib.message.core.push.util.Networks;
import com.bratetra.mobile.android.lib.message.core.push.util.PushConfig;

import pie.push.util.ImJNI;
import pie.push.util.ImJNIMgr;

public class ActionHandler  implements IActionHandler {


    private static final String TAG = "PiePush[ActionHandler]";

    private static ActionHandler mActHandler = null;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static ActionHandler getIntance(){
        if(mActHandler == null){
            mActHandler = new ActionHandler();
        }
        return mActHandler;
    }

    /********************************控制类**********************************************************/

    private static boolean mbInit = false;


    /********************************普通访法********************************************************/
    /**
     * @desc 连接PushServer
     * @desc 1.注册推送服务
     * @desc 2.初始化C层PUSHCLIENT实例，设置C层接口调用回调
     * @desc 3.注册名字、手机类型、手机类型编号
     * @desc 4.连接PushServer
     */
    private boolean initConn(String strIpAddr,
                             int iPort,
                             long clientId,
                             long appId,
                             Context context,
                             String pwd) {
        // Returns true only when every step through pushClientConn returned without throwing;
        // false if pushClientInit fails or any step throws.
        boolean bRet = false;
        try {
            Logger.logDebug(TAG,"start ActionHandler.initConn()");

            // The native client must be initialised first, so a failed init returns before
            // context, callbacks or client info are set.
            if (!ImJNI.pushClientInit(strIpAddr, iPort)) {
                Logger.logDebug(TAG,"注册失败");
                return bRet;
            }
            // A null context is only logged; setContext is still called with it.
            if (context == null) {
                Logger.logDebug(TAG,"context is null");
            }
            //设置上下文  JNI-->回调javaService/Activity/Content
            ImJNIMgr.setContext(context);

            //初始化回调函数
            ImJNI.setRecvCallBack();
            ImJNI.setConnCallBack();


            // 注册名字、手机类型信息
            ImJNI.setPlatform(Platform.PF_ANDROID);
            ImJNI.setClientInfo(appId, clientId, pwd);
            // Callbacks, platform and client info are all set before pushClientConn is called
            // below.
            Logger.logWarn(TAG, "[ImService.initConn()]【appId】==" + appId + " 【clientId】==" + clientId);


            ImJNI.pushClientConn();
            Logger.logDebug(TAG,"end ActionHandler.initConn()");
            bRet = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }



    /**
     * @desc 初始化ActionHandler
     */
    private void initSetting(final String strIpAddr,
                             final int iPort,
                             final long clientId,
                             final long appId,
                             final Context context,
                             final String pwd) {
        Logger.logWarn(TAG, "ImService.initSetting()");
        // Set on the caller's thread before the task is queued, so an initPersistConn arriving
        // before the task runs is turned away by its isServerConnecting check.
        ImJNIMgr.setServerConnecting(true);

        TaskRunner.execute(new SafeRunnable() {
            @Override
            public void runInTryCatch() {

                //与PUSHSERVER断开连接
                try {
                    //1. 停心跳机制
                    ServiceInterface.stopPing();
                    // The ping is stopped and the connection marked disabled before the native
                    // client is closed, so PiePing.sendPing sees the connection as unusable during
                    // teardown.
                    ServiceInterface.setIMConnEnable(false);

                    //2.关闭连接
                    ImJNI.pushClientCloseConn();

                    //3.关闭PUSHCLIENT实例
                    ImJNI.pushClientShutDown();
                } catch (Exception e) {
                    // A teardown failure is only logged; initConn still runs afterwards.
                    Logger.logDebug(TAG,e.getMessage());
                }

                boolean bRet = initConn(strIpAddr, iPort, clientId, appId,context,pwd);
                Logger.logInfo(TAG, "initSetting.initServerConn:" + bRet);
                // Cleared whether initConn succeeded or failed, so a later call can retry; mbInit
                // also becomes true either way.
                ImJNIMgr.setServerConnecting(false);

                mbInit = true;
            }
        });
    }

    /***************************回调接口********************************************************************/


    /**
     * 检查网络
     */
    @Override
    public boolean checkNetWork(Context context) {
        Logger.logWarn(TAG, "checkNetWork()");
        int netType = Networks.getNetworkType(context);
        Logger.logWarn(TAG, "[netType]:" + netType);
        // Every network check resets the heartbeat interval to the default.
        ServiceInterface.setHeartMsgInterval(ServiceInterface.INTERVAL_MILLIS_DEFAULT);
        // With no network the service is stopped and the result is false.
        if (netType == Networks.NETTYPE_NONE) {
            //没网,停止服务
            ServiceInterface.stop();
            return false;
        } else
        {
            PushConfig config = PushConfig.get();
            // Logs in again with the saved user id only when the user was neither kicked nor
            // logged out; true means the login was requested, not that it completed.
            if (!config.isUserkicked() && !config.isUserlogout()) {
                long lastUserId = config.getUserId();
                Logger.logWarn(TAG, "有网重连" + lastUserId);
                PiePushClient.get().login(lastUserId);
                return true;
            }
            return false;
        }
    }


    /**
     * 关闭长连接
     */
    @Override
    public void closeConnPersistConn(Context context) {

        //关闭连接
        ImJNI.pushClientCloseConn();

        //关闭PUSHCLIENT实例
        ImJNI.pushClientShutDown();
    }



    /**
     * 初始化长连接
     */
    @Override
    public void initPersistConn(Intent intent, Context context) {
        //如果正在初始化当中，则不初始化
        if (ImJNIMgr.isServerConnecting()) {
            // Skips while another initialisation has set the connecting flag and not yet cleared
            // it.
            Logger.logWarn(TAG, "initPersistConn: 初始化长连接服务正在进行中，不需要操作。");
            return;
        }
        //没有参数则不响应
        final Bundle bundle = intent.getExtras();
        if (bundle == null) {
            Logger.logWarn(TAG, "服务初始化失败,请检查是否设置有效的Ip地址和端口");
            return;
        }

        // Bundle getters return null for a missing string key and 0 for a missing int or long key,
        // and these defaults are passed on to initSetting unchecked.
        final String strIpAddr = bundle.getString("pie.im.service.IP_ADDR");
        final int iPort = bundle.getInt("pie.im.service.PORT");
        final long clientId = bundle.getLong("pie.im.service.CLIENT_ID");
        final String pwd    = bundle.getString("pie.im.service.PASSWORD");
        final long    appId = bundle.getLong("pie.im.service.APP_ID");

        //第一次初始化
        if (!mbInit)
        {
            Logger.logWarn(TAG, "initCtrl:。。 第一次初始化。。");
            initSetting(strIpAddr, iPort, clientId, appId, context,pwd);

            //非第一次初始化
        } else {

            // Both branches make the same initSetting call; only the log message differs.
            Logger.logWarn(TAG, "某次初始化。。");
            initSetting(strIpAddr, iPort, clientId, appId,context, pwd);
        }
    }


    /**
     * 重新连接sever
     */
    @Override
    public void reConnPersistConn(final Context context) {

        // While resuming is true, no reconnect is attempted.
        Logger.logWarn(TAG, "[resuming]:" + ServiceInterface.resuming);
        //resuming 为true 时不处理
        if (ServiceInterface.resuming == true) {
            return;
        }

        Logger.logWarn(TAG, "[onACTION_STATUS]:长连接服务状态改变!");
        //已连接则不再连接
        if (ServiceInterface.isImConnEnable()) {
            Logger.logWarn(TAG, "[onACTION_STATUS]:已连接上长连接服务，不需要恢复连接。。。");
            return;
        }

        //没有网络则不连接
        if (!Networks.isNetworkConnected(context)) {
            Logger.logWarn(TAG, "[onACTION_STATUS]:无网络，把你网络整好再连接长连接服务器吧。。。");
            return;
        }


        //未连接时用保存的配置重新初始化
        TaskRunner.execute(new SafeRunnable() {
            @Override
            public void runInTryCatch() {
                // The connection state is checked again on the worker thread, since it may have
                // changed after the check above and before this task ran.
                if (!ServiceInterface.isImConnEnable())
                {
                    PushConfig config = PushConfig.get();
                    // The saved user id is passed in the client-id position.
                    ServiceInterface.init(context, config.getPushIP(), config.getPushPort(), config.getUserId(), config.getAppId(), config.getPwd());
                } else {
                    Logger.logWarn(TAG, "onReConnRemoteServer:不需恢复连接，本已连接。");
                }
            }
        });
    }

    /**
     * 唤醒长连接
     */
    @Override
    public void wakeupPersistConn(final Context context) {
        Logger.logWarn(TAG, "wakeupPersistConn()");

        // Waking is skipped while a resume or a server connect is already under way.
        if (ServiceInterface.resuming == true || ImJNIMgr.isServerConnecting()) {
            Logger.logInfo(TAG, "resuming = " + ServiceInterface.resuming + "; isServerConnecting = " + ImJNIMgr.isServerConnecting());
            return;
        }

        TaskRunner.execute(new SafeRunnable() {
            @Override
            public void runInTryCatch() {
                // With the screen off this only logs the state or tries to reopen the network; it
                // never reconnects.
                if (!DeviceTools.isScreenOn(context.getApplicationContext())) {
                    if (Networks.isNetworkConnected(context.getApplicationContext())) {
                        Logger.logWarn(TAG, "网络已打开..........");

                        if (!ServiceInterface.isImConnEnable()) {
                            Logger.logWarn(TAG, "【休眠】长连接已断开..........");
                        } else {
                            Logger.logWarn(TAG, "【休眠】长连接保持中..........");
                        }

                    } else {
                        Logger.logWarn(TAG, "网络已关闭，尝试打开..........");
                        Networks.openNetWork(context.getApplicationContext());
                    }
                } else {
                    if (!ServiceInterface.isImConnEnable()) {
                        // With the screen on and the connection down, checkNetWork may log in
                        // again; its result only picks the log message.
                        if (checkNetWork(context.getApplicationContext())) {
                            Logger.logWarn(TAG, "网络正常..........");


                        } else {
                            Logger.logWarn(TAG, "网络断开状态..........");
                        }
                    } else {
                        Logger.logWarn(TAG, "[亮屏]长连接保持中..........");
                    }
                }
            }
        });
    }
}
