/*
 * Shows a download-progress notification for an app update and keeps it current. showNotification
 * builds it with Notification.Builder on Android 8.0 and later, after creating the low-importance
 * channel, or with NotificationCompat.Builder below that, and keeps that builder in a field.
 * updateProgress, showIndeterminate and updateStatus then edit the same builder and repost it
 * under notification id 0, so showNotification must run first. A tap sends a broadcast with a
 * fixed action string, which the receiver registered in the constructor handles by cancelling the
 * notification only once progress has reached 100.
 */
package com.bratetra.mobile.android.lib.common.appstore.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.bratetra.mobile.android.lib.common.utils.PackageHelper;

/**
 * 应用安装更新通知
 */
public class AppUpdateNotifier {
    /**
     * Last whole percentage posted by updateProgress; it starts at 0 and is read by the click
     * receiver to decide whether a tap dismisses the notification.
     */
    private int progress; // 当前进度

    private Context context;
    private String channelId;
    private String channelName;
    private NotificationManager notificationManager;
    /**
     * Created by buildNotification and reused by the update methods on Android 8.0 and later; null
     * there until showNotification has run.
     */
    private Notification.Builder builder;
    /**
     * Counterpart of builder below Android 8.0, created by buildCompatNotification and reused by
     * the update methods.
     */
    private NotificationCompat.Builder compatBuilder;

    /**
     * 在这里注册的点击事件广播,使用PendingIntent.getBroadcas 指定该广播,在通知上设置点击事件,从而执行该广播
     */
    private BroadcastReceiver clickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action string must match the one used in createClickIntent and
            // registerClickReceiver. Taps while progress is below 100 leave the notification in
            // place.
            if (intent.getAction().equals("NotificationClickAction")) {
                if (progress == 100) {
                    cancelNotification();
                }
            }

        }
    };

    public AppUpdateNotifier(Context context, String title) {
        // The application context is kept, and the receiver is registered on it, so the notifier
        // does not hold on to a caller's Activity.
        this.context = context.getApplicationContext();
        new PackageHelper(context);
        this.channelId = "com.bratetra.mobile.android.lib.common.appstore";
        this.channelName = "应用更新";
        registerClickReceiver();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private NotificationManager getNotificationManager() {
        // The constructor already fills this field, so the null check only refetches the service
        // if the field is ever unset.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    private PendingIntent createClickIntent() {
        Intent intent = new Intent("NotificationClickAction");
        // Request code 0 and no flags, so each call yields the same broadcast PendingIntent for
        // this action.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * 注册通知栏的广播消息
     */
    private void registerClickReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NotificationClickAction");
        context.registerReceiver(clickReceiver, intentFilter);
    }

    /**
     * 创建通知渠道 Android8.0及以上版本消息通知需要设置渠道号
     */
    @TargetApi(26)
    public void createNotificationChannel() {
        // Minimum importance keeps the channel quiet; showNotification calls this before every
        // post, always with the same fixed channel id and name.
        int importance = NotificationManager.IMPORTANCE_MIN;
        NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
        getNotificationManager().createNotificationChannel(mChannel);
    }

    /**
     * 显示Notification通知，进入系统通知界面显示
     * 
     * @param title
     *            通知消息标题
     * @param ticker
     *            通知消息提示内容
     * @param icon
     *            通知消息显示图标
     */
    public void showNotification(String title, String ticker, int icon) {

        // Both branches post under id 0, the same id that the update methods and
        // cancelNotification use, so each post replaces the one before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            Notification mNotification = buildNotification(title, ticker, icon).build();
            // 设置这个标志当用户单击面板就可以让通知将自动取消
            mNotification.flags = android.app.Notification.FLAG_AUTO_CANCEL;
            getNotificationManager().notify(0, mNotification);
        } else {
            Notification compatNotification = buildCompatNotification(title, ticker, icon).build();
            // 设置这个标志当用户单击面板就可以让通知将自动取消
            compatNotification.flags = android.app.Notification.FLAG_AUTO_CANCEL;
            getNotificationManager().notify(0, compatNotification);
        }

    }

    private Notification.Builder buildNotification(String title, String ticker, int icon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id ties the notification to the channel created in
            // createNotificationChannel.
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }

        builder.setContentTitle(title);
        builder.setSmallIcon(icon);// 通知图标
        builder.setTicker(ticker);
        // 设置通知的提示信息，滚动条方式显示，会在状态条中上显示
        builder.setWhen(System.currentTimeMillis());// 通知时间为当前
        // Ongoing keeps the notification from being swiped away while downloading; updateStatus
        // turns it off.
        builder.setOngoing(true);
        builder.setContentIntent(createClickIntent());
        builder.setAutoCancel(true);
        // 设置通知进度
        // 第三个参数为false是表明进度是均匀的，如果是true，表示进度是加载
        builder.setProgress(0, 0, false);

        // UI特性优化
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(Notification.PRIORITY_MAX);
        }
        return builder;

    }

    private NotificationCompat.Builder buildCompatNotification(String title, String ticker, int icon) {
        // Used below Android 8.0; the builder is kept in compatBuilder for the update methods.
        compatBuilder = new NotificationCompat.Builder(context);
        compatBuilder.setContentTitle(title);
        compatBuilder.setSmallIcon(icon);// 通知图标
        compatBuilder.setTicker(ticker);
        // 设置通知的提示信息，滚动条方式显示，会在状态条中上显示
        compatBuilder.setWhen(System.currentTimeMillis());// 通知时间为当前
        compatBuilder.setOngoing(true);
        compatBuilder.setContentIntent(createClickIntent());
        compatBuilder.setAutoCancel(true);
        // 设置通知进度
        // 第三个参数为false是表明进度是均匀的，如果是true，表示进度是加载
        compatBuilder.setProgress(0, 0, false);

        // UI特性优化
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            compatBuilder.setPriority(Notification.PRIORITY_MAX);
        }
        return compatBuilder;
    }

    // --------------------App应用程序下载事件----------------------------------------------//

    /**
     * 更新下载状态
     * 
     * @param errorCode
     */
    public void updateStatus(int errorCode) {
        // Codes 1 to 3 map to failure titles; any other code leaves description null, and that
        // null is what gets set as the title.
        String description = null;
        switch (errorCode) {
        case 1: // 无法进行下载更新
            description = "下载失败";
            break;
        case 2: // 下载中断
            description = "下载中断";
            break;
        case 3: // 下载出错
            description = "下载出错";
            break;
        default:
            break;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setContentTitle(description);
            // Dropping ongoing lets the user dismiss the failed notification.
            builder.setOngoing(false);
            getNotificationManager().notify(0, builder.build());
        } else {
            compatBuilder.setContentTitle(description);
            compatBuilder.setOngoing(false);
            getNotificationManager().notify(0, compatBuilder.build());
        }
    }

    /**
     * 进度更新
     * 
     * @param cur
     * @param total
     */
    public void updateProgress(long cur, long total) {
        // The product 100 * cur is computed in long before the cast. Example: cur 512 and total
        // 1024 give 50, so the title ends in 50%.
        int newProgress = (int) (100 * cur / total);
        // Reposting only when the whole percentage changes limits notify calls to roughly one per
        // percent.
        if (progress != newProgress) {
            progress = newProgress;
            String progressTitle = "下载进度" + newProgress + "%";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setContentTitle(progressTitle);
                // The raw byte counts, cast to int, are passed as the bar's max and current
                // values.
                builder.setProgress((int) total, (int) cur, false);
                getNotificationManager().notify(0, builder.build());
            } else {
                compatBuilder.setContentTitle(progressTitle);
                compatBuilder.setProgress((int) total, (int) cur, false);
                getNotificationManager().notify(0, compatBuilder.build());
            }

        }
    }

    /**
     * 进度无法计算
     */
    public void showIndeterminate(String description) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setContentTitle(description);
            // Indeterminate mode shows a moving bar when the total size is unknown; the title is
            // replaced by the given text.
            builder.setProgress(0, 0, true);
            getNotificationManager().notify(0, builder.build());
        } else {
            compatBuilder.setContentTitle(description);
            compatBuilder.setProgress(0, 0, true);
            getNotificationManager().notify(0, compatBuilder.build());
        }

    }

    /**
     * 取消通知
     */
    public void cancelNotification() {
        // Removes the single id-0 notification; the click receiver calls this once progress is
        // 100.
        getNotificationManager().cancel(0);
    }
}
