/*
 * Downloads an APK through FileTransfer, shows progress in a notification, and then either hands
 * the file to a DownloadListener or installs it. download must be called with an Activity: it
 * stores the application context, target folder and file name, creates the AppUpdateNotifier, and
 * only then does startDownload register transfer callbacks. The callbacks update the notifier
 * directly and post results to the Handler, so listener calls and installation run on the thread
 * that built this Downloader.
 */
package com.bratetra.mobile.android.lib.common.appstore.e;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bratetra.mobile.android.lib.common.appstore.DownloadListener;
import com.bratetra.mobile.android.lib.common.appstore.notification.AppUpdateNotifier;
import com.bratetra.mobile.android.lib.common.filetrans.FileTransfer;
import com.bratetra.mobile.android.lib.common.filetrans.download.DownloadTask;
import com.bratetra.mobile.android.lib.common.utils.PackageHelper;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;

import java.io.File;

/**
 * <title>业务执行类</title>
 */

public class Downloader {
    private FileTransfer transfer;
    private long taskId = -1;
    private String saveDir;
    private String progressText;
    private AppUpdateNotifier notifier;
    private String fileName;
    private DownloadListener listener;
    private Context context;
    private PackageHelper installer;

    /**
     * what 1 carries the finished File and what 2 carries an error text, both posted by the
     * transfer callbacks.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:{
                    File file = (File) msg.obj;
                    // The installer is built lazily from the application context saved in
                    // download.
                    if (installer == null) {
                        installer = new PackageHelper(context.getApplicationContext());
                    }
                    // Setting a listener replaces automatic installation; the listener then
                    // decides what to do with the file.
                    if (listener != null) {
                        listener.onFinish(file);
                    } else {
                        installer.installApk(context, file); // 自动安装
                    }
                    break;
                }

                case 2:{
                    // With no listener, a download error reaches only the notification status.
                    if(listener != null) {
                        String error = (String) msg.obj;
                        listener.onError(error);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    public Downloader(String baseUrl) {
        transfer = new FileTransfer();
        transfer.setBaseUrl(baseUrl);
    }

    // 开始下载
    private void startDownload(String param) {
        if (this.taskId != -1) {
            return;
        }

        transfer.setListener(new com.bratetra.mobile.android.lib.common.filetrans.listener.DownloadListener() {
            @Override
            public void onFDError(DownloadTask task, NetDriverException exception) {
                exception.printStackTrace();
                notifier.updateStatus(1);
                // 设置结果
                Message message = handler.obtainMessage();
                message.obj = exception.message;
                message.what = 2;
                handler.sendMessage(message);
            }

            @Override
            public void onFDFinish(DownloadTask task) {
                File apkFile = new File(task.dir, task.fileName);
                // On completion the progress notification is replaced by an indeterminate one
                // showing where the file was saved.
                notifier.showIndeterminate("已下载至：" + apkFile.getAbsolutePath());
                // 设置结果
                Message message = handler.obtainMessage();
                message.obj = apkFile;
                message.what = 1;
                handler.sendMessage(message);
                taskId = -1;
            }

            @Override
            public void onFDProgress(long current, long total) {
                // Multiplying by 100 as a long before dividing keeps the whole percentage. For
                // current 1 and total 3 this gives 100 / 3 = 33, so "33%".
                progressText = 100L * current / total + "%";
                notifier.updateProgress(current, total);
            }
        });
        transfer.download(param, saveDir, fileName, 5125);
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void download(Activity activity, String param, int icon, String savePath, String fileName) {
        // The application context is kept rather than the Activity for the later installation
        // step.
        context = activity.getApplicationContext();
        this.saveDir = savePath;
        this.fileName = fileName;
        // A new notifier is created on each call, bound to this Activity and save folder.
        notifier = new AppUpdateNotifier(activity, this.saveDir);
        notifier.showNotification("下载中...", "版本更新", icon);
        try {
            startDownload(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
