/*
 * Static entry point that drives PiePushService through start intents and reads the native
 * connection state through ImJNI and ImJNIMgr. init checks the server address, sends the initial
 * connect action and starts a 30 second RepeatTask timer that asks the service to reconnect while
 * no connection exists. All start calls reuse one cached Intent, so its action and extras persist
 * between calls. The static fields isStopReTryConn and lastTimerId are shared with the timers:
 * stop and stopImService raise the flag, each init bumps the id, and a timer that sees either
 * change cancels itself on its next tick.
 */
package com.bratetra.mobile.android.lib.message.core.push.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.bratetra.mobile.android.lib.common.utils.log.Logger;
import com.bratetra.mobile.android.lib.message.core.PiePushClient;
import com.bratetra.mobile.android.lib.message.core.push.entity.PersistConnStateType;
import com.bratetra.mobile.android.lib.message.core.push.ping.PiePing;
import com.bratetra.mobile.android.lib.message.core.push.util.Networks;
import com.bratetra.mobile.android.lib.message.core.push.util.PushConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pie.push.util.ImJNI;
import pie.push.util.ImJNIMgr;

public class ServiceInterface {
    private static final String      TAG                     = "PiePush[ImServiceInterface]";
    private static Map<Context, Intent> serverImMap             = new HashMap<>();
    /**
     * Cached service intent, built from the first context passed in and changed by every later
     * start call.
     */
    private static Intent               mIntent                 = null;
    /**
     * True only while resume runs.
     */
    public static boolean              resuming                = false;
    public static final int            MID_INTERVAL_MILLIS     = 15000;
    public static final int            SHORT_INTERVAL_MILLIS   = 10000;
    public static final int            LONG_INTERVAL_MILLIS    = 20000;
    private static int                 INTERVAL_MILLIS         = MID_INTERVAL_MILLIS;
    /**
     * Heartbeat period in milliseconds; stopPing converts it to seconds, 90000 / 1000 = 90, to
     * pick the ping instance.
     */
    public static int                  INTERVAL_MILLIS_DEFAULT = 90000;
    /**
     * Count of live RepeatTask timers: init adds one and stopSelfTask removes one.
     */
    public static int                  TimerNumCount           = 0;
    /**
     * Id of the newest retry timer; only the timer holding this id retries, and 0 means none is
     * current.
     */
    public static int                  lastTimerId             = 0;
    /**
     * Set by stop and stopImService to end retries, cleared again by init.
     */
    public static boolean isStopReTryConn           = false;
    /**
     * Checked with <=, so one timer starts the service with the reconnect action at most six
     * times, attempts 1 through 6.
     */
    private static final int MAX_REPEAT_TIMES = 5;

    public ServiceInterface() {
    }

    /**
     * Returns the same instance on every call, so later setAction and putExtras calls change what
     * earlier callers hold.
     */
    public static Intent getIMServiceIntent(Context context) {
        if(mIntent == null) {
            mIntent = new Intent(context, PiePushService.class);
        }

        return mIntent;
    }

    public static void init(Context context, String ipAddr, int port, long clientId, long appId, String password) {
        // A null context, a null or empty address or a port outside 1 to 65535 makes init a logged
        // no-op, and no timer is created.
        if(context == null || ipAddr == null || ipAddr.equals("") || port <= 0 || port > 65535) {
            Logger.logDebug(TAG, "初始化参数错误");
            return;
        }

        if(!Networks.isNetworkConnected(context)) {
            Logger.logInfo(TAG, "网络连接断开");
            return;
        }

        // Cleared so the timer created below can run; after an earlier stop it would otherwise
        // cancel on its first tick.
        isStopReTryConn = false;
        Logger.logWarn(TAG, "initService");
        startImService(context, ipAddr, port, clientId, appId, "pie.im.intent.INIT_REMOTESERVER", password);
        ++TimerNumCount;
        // The new id makes any older timer cancel itself on its next tick, so only this one
        // retries.
        ++lastTimerId;
        Timer timer = new Timer();
        // First check after 30 seconds, then every 30 seconds, until RepeatTask cancels its timer.
        timer.schedule(new ServiceInterface.RepeatTask(timer, lastTimerId, context, ipAddr, port, clientId, appId, password), 30000L, 30000L);
    }

    public static boolean isIMServerConnecting() {
        return ImJNIMgr.isServerConnecting();
    }

    public static boolean isImConnEnable() {
        Logger.logWarn(TAG, "isImConnEnable  " + ImJNIMgr.isConnEnable());
        return ImJNIMgr.isConnEnable();
    }

    public static void resume(Context context) {
        resuming = true;
        Logger.logWarn(TAG, "[ServiceInterface][resume]:正准备恢复服务端连接。");
        if(!Networks.isNetworkConnected(context)) {
            Logger.logWarn(TAG, "[onACTION_STATUS]:网络都没有，别费劲去连接了。。。");
        } else if(!isImConnEnable() && !PushConfig.get().isUserkicked()) {
            resuming = true;
            ImJNI.pushClientReConn();
            Logger.logWarn(TAG, "[ServiceInterface][resume]:恢复连接。");
        } else {
            Logger.logWarn(TAG, "[ServiceInterface][resume]:不需恢复连接，本已连接或被踢。");
        }

        resuming = false;
    }

    public static void sendActionToService(Context context, String action, Intent intent) {
        Intent serviceIntent = getIMServiceIntent(context);
        // putExtras adds to the extras already on the shared intent, so connection extras from an
        // earlier start stay next to the forwarded ones.
        serviceIntent.putExtras(intent);
        serviceIntent.setAction(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later this obliges the service to call startForeground, which
            // PiePushService does in onStartCommand.
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
        Logger.logWarn(TAG, "sendActionToService(): action = " + action);
    }

    public static void setHeartMsgInterval(int intervalMillis) {
        INTERVAL_MILLIS = intervalMillis;
    }

    public static void setIMConnEnable(boolean enable) {
        ImJNIMgr.setConnEnable(enable);
    }

    public static void startImService(Context context, String ipAddr, int port, long clientId, long appId, String action, String password) {
        // Invalid arguments make this a silent no-op, while init logs them.
        if(context != null && ipAddr != null && !ipAddr.equals("") && port > 0 && port <= 65535) {
            Intent serviceIntent = getIMServiceIntent(context);
            serviceIntent.setAction(action);
            // These extras carry the server address, port, ids and password to the service along
            // with the action.
            Bundle bundle = new Bundle();
            bundle.putString("pie.im.service.IP_ADDR", ipAddr);
            bundle.putInt("pie.im.service.PORT", port);
            bundle.putLong("pie.im.service.CLIENT_ID", clientId);
            bundle.putLong("pie.im.service.APP_ID", appId);
            bundle.putString("pie.im.service.PASSWORD", password);
            serviceIntent.putExtras(bundle);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        }
    }

    public static void stop() {
        // Raised before the connection check, so a running RepeatTask stops on its next tick even
        // when no connection is enabled.
        isStopReTryConn = true;
        if(isImConnEnable()) {
            try {
                Logger.logWarn(TAG, "停止发送心跳");
                // The heartbeat stops and the enable flag is cleared before the native close.
                stopPing();
                setIMConnEnable(false);
                Logger.logWarn(TAG, "关闭同服务端的连接");
                ImJNI.pushClientCloseConn();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.logWarn(TAG, "没有连接，不需关闭同服务端连接操作。");
        }
    }

    public static boolean stopImService(Context context) {
        if(context == null) {
            return false;
        } else {
            // Stops retries first, as stop does.
            isStopReTryConn = true;

            try {
                stopPing();
                ImJNIMgr.setServerConnecting(false);
                PiePushClient.get().stopPushIM();
                Logger.logDebug(TAG, "用户登出................");
                // While this flag is set, PiePushService ignores every action it is started with.
                PushConfig.get().setUserlogout(true);
            } catch (Exception e) {
                // A failure in these steps is only logged; the stopService call below still runs.
                Logger.logDebug(TAG, e.getMessage());
            }

            // Returns what Context.stopService reports for the cached intent.
            return context.stopService(getIMServiceIntent(context));
        }
    }

    public static void stopPing() {
        PiePing.getPing(INTERVAL_MILLIS_DEFAULT / 1000).stopPing();
        Logger.logDebug(TAG, "退出心跳检测................");
    }
    /**
     * Retry task holding the connection arguments from init, so it can resend them with the
     * reconnect action. Each instance owns its Timer and counts only the ticks that start the
     * service.
     */
    private static class RepeatTask extends TimerTask {
        private Timer mTimer = null;
        private int mnRepeatTimes = 0;
        private Context mContext = null;
        private String mstrIpAddr;
        private int mnPort = 0;
        private long mnClientId = 0L;
        private int mnTimerId;
        private long mnAppId;
        private String mPwd;

        public RepeatTask(Timer timer, int timerId, Context context, String ipAddr, int port, long clientId, long appId, String password) {
            this.mTimer = timer;
            this.mContext = context;
            this.mstrIpAddr = ipAddr;
            this.mnPort = port;
            this.mnClientId = clientId;
            this.mnTimerId = timerId;
            this.mnAppId = appId;
            this.mPwd = password;
        }

        private void stopSelfTask() {
            try {
                this.mTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Clears lastTimerId only while it still holds this timer's id, so a stale timer never
            // wipes out a newer one.
            if(this.mnTimerId == ServiceInterface.lastTimerId) {
                ServiceInterface.lastTimerId = 0;
            }

            --ServiceInterface.TimerNumCount;
        }

        @Override
        public void run() {
            int connStatus = ImJNI.getConnStatus();
            Logger.logWarn(TAG, "getConnStatus()= " + connStatus);
            // Keeps retrying only while the connection is disabled, attempts remain, retries were
            // not stopped and the native status is neither connected nor connecting; any other
            // case cancels the timer.
            if(!ServiceInterface.isImConnEnable() && this.mnRepeatTimes <= MAX_REPEAT_TIMES && !ServiceInterface.isStopReTryConn && connStatus != PersistConnStateType.CONN_CONNECT && connStatus != PersistConnStateType.CONN_CONNECTING) {
                // A superseded timer or a kicked user also cancels the timer.
                if(this.mnTimerId == ServiceInterface.lastTimerId && !PushConfig.get().isUserkicked()) {
                    Logger.logWarn(TAG, "[isServerConnecting]==" + ImJNIMgr.isServerConnecting());
                    // When a connect is already underway the native client is told to reconnect
                    // directly, and that tick does not count toward the limit.
                    if(!ImJNIMgr.isServerConnecting()) {
                        ++this.mnRepeatTimes;
                        Logger.logWarn(TAG, ">>>>>>尝试第" + Integer.toString(this.mnRepeatTimes) + "次重连服务器!");
                        ServiceInterface.startImService(this.mContext, this.mstrIpAddr, this.mnPort, this.mnClientId, this.mnAppId, "pie.im.intent.RECONN_REMOTESERVER", this.mPwd);
                    } else {
                        ImJNI.pushClientReConn();
                    }
                } else {
                    this.stopSelfTask();
                }
            } else {
                Logger.logWarn(TAG, "ServiceInterface.isPushConnEnable() =" + ServiceInterface.isImConnEnable());
                this.stopSelfTask();
            }

        }
    }
}
