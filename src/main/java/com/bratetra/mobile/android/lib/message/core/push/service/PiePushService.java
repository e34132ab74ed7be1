/*
 * Runs a started-only foreground service that keeps the push connection alive. On creation it
 * registers the notification channel, enters the foreground and restarts the wake-up alarm in
 * screen-on mode. Each start command enters the foreground again and maps the intent action to an
 * ActionHandler call on the connection. When destroyed it leaves the foreground and starts itself
 * again with the intent shared through ServiceInterface, so it comes back after being stopped.
 */
package com.bratetra.mobile.android.lib.message.core.push.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.bratetra.mobile.android.lib.common.utils.log.Logger;
import com.bratetra.mobile.android.lib.message.core.push.util.PushConfig;

public class PiePushService extends Service {
    private static final String TAG = "PiePush[ImService]";

    /**
     * Channel id shared by createChannel and the O+ builder; both must use the same id or the
     * notification targets a channel that was never registered.
     */
    private final String ANDROID_CHANNEL_ID = "piemessage_service";
    private final String ANDROID_CHANNEL_NAME = "消息服务";
    /**
     * Id of the foreground notification; startForeground rejects zero, and reusing one id on each
     * call updates a single notification instead of adding more.
     */
    private final int ANDROID_NOTIFY_ID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers reach the service only through start intents.
        return null;
    }

    private void createChannel() {
        // Channels exist only from Android 8.0 (API 26); earlier versions skip this, and
        // registering an existing id again does not create a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Create the NotificationChannel
            NotificationChannel mChannel = new NotificationChannel(ANDROID_CHANNEL_ID, ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            mChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(mChannel);
        }
    }
    private Notification.Builder getNotificationBuilder() {
        Notification.Builder builder;
        // 通知。创建。兼容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later a builder must name a channel, so this uses the one createChannel
            // registered.
            builder = new Notification.Builder(this.getApplicationContext(), this.ANDROID_CHANNEL_ID);
            builder.setSmallIcon(
                            this.getApplicationInfo().icon)
                            .setContentTitle(this.ANDROID_CHANNEL_NAME)
                            .setContentText("正在运行中")
                            .setAutoCancel(true);
        } else {
            // Before O the builder gets no icon, title or text.
            builder = new Notification.Builder(this);
        }
        return builder;
    }
    private void initNotification(){
        // Failures entering the foreground are only printed, so they never abort creation or start
        // handling.
        try {
            this.startForeground(ANDROID_NOTIFY_ID, this.getNotificationBuilder().build());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate() {
        // The channel must exist before initNotification posts its notification on O and later.
        createChannel();
        this.initNotification();
        super.onCreate();
        Logger.logDebug(TAG, "ImService [onCreate]");
        // Cancelling first drops any earlier alarm, so the screen-on start replaces it with a
        // fresh 30 second schedule.
        WakeupAlarm.stopWakeUpAlarm(getApplicationContext());
        WakeupAlarm.startWakeUpAlarm(getApplicationContext(), WakeupAlarm.AlarmType.ScreenON);
    }

    @Override
    public void onDestroy() {
        Logger.logDebug(TAG, "end ImService.onDestroy()");
        super.onDestroy();
        try {
            // Removes the foreground notification before the restart below.
            stopForeground(true);
            // This is the cached intent, so it still carries the action and extras of the last
            // start call, and the restarted service may run that action again in onStartCommand.
            Intent intent = ServiceInterface.getIMServiceIntent(getApplicationContext());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getApplicationContext().startForegroundService(intent);
            } else {
                getApplicationContext().startService(intent);
            }
        } catch (Exception e) {
            Logger.logDebug(TAG, e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Called on every start because after startForegroundService on O and later the service
        // must enter the foreground, or the system raises an error.
        this.initNotification();
        Logger.logDebug(TAG, "start ImService.onDestroy()");
        // A null intent, as the system passes when it restarts a sticky service, only logs a
        // warning and dispatches nothing.
        if (intent == null) {
            Logger.logWarn(TAG, "[ImService.onStartCommand] intent is null");
        } else {
            String action = intent.getAction();
            // Once the user has been kicked or has logged out, every action is ignored.
            if (action != null && !PushConfig.get().isUserkicked() && !PushConfig.get().isUserlogout()) {
                Logger.logWarn(TAG, "onStartCommand.action = " + action);
                // The first switch turns the action into an index and the second dispatches on it;
                // an unknown action leaves -1 and reaches the default, so nothing runs.
                int actionIndex = -1;
                switch (action) {
                    case "android.net.conn.CONNECTIVITY_CHANGE":
                        actionIndex = 0;
                        break;
                    case "pie.im.intent.ACTION_SERVICE_WAKEUP":
                        actionIndex = 3;
                        break;
                    case "pie.im.intent.INIT_REMOTESERVER":
                        actionIndex = 1;
                        break;
                    case "android.intent.action.USER_PRESENT":
                        actionIndex = 4;
                        break;
                    case "pie.im.intent.RECONN_REMOTESERVER":
                        actionIndex = 2;
                        break;
                    default:
                        break;
                }

                switch(actionIndex) {
                    case 0:
                        Logger.logWarn(TAG, "onStartCommand:。。网络改变。。");
                        ActionHandler.getIntance().checkNetWork(this.getApplicationContext());
                        break;
                    case 1:
                        Logger.logWarn(TAG, "onStartCommand:。。初始化连接。。");
                        ActionHandler.getIntance().initPersistConn(intent, this.getApplicationContext());
                        break;
                    case 2:
                        Logger.logWarn(TAG, "onStartCommand:pushClientReConn。。恢复连接。。");
                        ActionHandler.getIntance().reConnPersistConn(this.getApplicationContext());
                        break;
                    case 3:
                        Logger.logInfo(TAG, "onStartCommand:定时唤醒.....");
                        ActionHandler.getIntance().wakeupPersistConn(this.getApplicationContext());
                        break;
                    // Unlocking the device is handled the same as an explicit reconnect request,
                    // index 2.
                    case 4:
                        Logger.logWarn(TAG, "onStartCommand:用户解锁");
                        ActionHandler.getIntance().reConnPersistConn(this.getApplicationContext());
                        break;
                    default:
                        break;
                }

            }
        }
        // The result comes from the base Service, which decides how the system restarts the
        // service after it is killed.
        return super.onStartCommand(intent, START_FLAG_REDELIVERY, startId);
    }


}
