/*
 * Checks a server for the newest release of this app and offers to download it. setConfig must be
 * called first, because it builds the UpdateRequester and Downloader from the host; before that,
 * requestLatestInfo, checkUpdate and setDownloadListener reach null fields. A request's reply
 * arrives through onResult or onError, which post it to the Handler. The Handler caches the
 * AppInfo, compares its version with the installed one, informs the UpdateListener and, when
 * checkUpdate asked for it, shows the dialog whose button starts the Downloader.
 */
package com.bratetra.mobile.android.lib.common.appstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bratetra.mobile.android.lib.common.appstore.d.AppInfo;
import com.bratetra.mobile.android.lib.common.appstore.d.ServerConfig;
import com.bratetra.mobile.android.lib.common.appstore.e.Downloader;
import com.bratetra.mobile.android.lib.common.appstore.e.ResultCallback;
import com.bratetra.mobile.android.lib.common.appstore.e.UpdateRequester;
import com.bratetra.mobile.android.lib.common.appstore.notification.UpdateDialogs;
import com.bratetra.mobile.android.lib.common.utils.PackageHelper;

import java.io.File;

/**
 * <title>对外业务处理</title>
 */

public class AppStoreUpdater implements ResultCallback {
    private ServerConfig config;
    private UpdateRequester client;
    private Activity activity;
    private UpdateListener listener;
    private Downloader downloader;
    private AppInfo latestInfo;
    /**
     * checkUpdate sets this, and it is cleared only when a reply's dialog is actually shown. If a
     * checkUpdate reply is not newer, it stays set for the next reply.
     */
    private boolean showDialog = false;

    private AppStoreUpdater() {

    }

    /**
     * The holder class is initialized on the first getInstance call, so the single instance, and
     * the Handler it owns, is created then under the JVM's class-initialization locking.
     */
    private static class SingletonHolder{
        private static final AppStoreUpdater INSTANCE = new AppStoreUpdater();
    }

    public static final AppStoreUpdater getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Both objects use config.host. A later setConfig replaces them, which drops any listener
     * given earlier to setDownloadListener.
     */
    private void initComponents() {
        client = new UpdateRequester(config.host, this);
        downloader = new Downloader(config.host);
    }

    /**
     * Built with the instance, so messages are handled on the looper of the thread that first
     * called getInstance. what 0 carries an AppInfo and what -1 carries an error text.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case -1: {
                    String error = (String) msg.obj;
                    // A null or empty error text is replaced by a default message, so onError
                    // always receives text.
                    if (TextUtils.isEmpty(error)) {
                        error = "版本更新失败";
                    }
                    if (listener != null) {
                        listener.onError(-1, error);
                    }
                    break;
                }

                case 0: {
                    AppInfo info = (AppInfo) msg.obj;
                    // The reply is cached even when it is not newer, so a later checkUpdate can
                    // reuse it without asking the server again.
                    latestInfo = info;
                    boolean isAvailable = isUpdateAvailable(info);
                    if (listener != null) {
                        listener.onResult(isAvailable, info);
                    }
                    if (isAvailable && showDialog) {
                        // The flag is cleared before showing, so one checkUpdate opens at most one
                        // dialog from replies.
                        showDialog = false;
                        showUpdateDialog(info);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    // 判断最新版本号是否大于当前版本
    private boolean isNewerThanLocal(AppInfo info) {
        PackageHelper packageHelper = new PackageHelper(activity.getApplicationContext());
        String versionName = packageHelper.getVersionName();
        return isNewerVersion(info.version, versionName);
    }

    /**
     * 根据版本号，判断服务端的版本号是否大于当前版本号
     */
    public boolean isNewerVersion(String serverVersion, String localVersion) {

        boolean flag = false;
        if (serverVersion == null || serverVersion.equals("")
                || localVersion == null || serverVersion.equals("")) {
            return flag;
        }
        // Identical strings are not newer, so the segment loop is skipped.
        if (serverVersion.equals(localVersion)) {
            return flag;
        }
        String[] version1Array = serverVersion.split("\\.");
        String[] version2Array = localVersion.split("\\.");
        int index = 0;
        //以一段短的为基准，
        int minLen = version1Array.length > version2Array.length ? version2Array.length : version1Array.length;

        try {
            // Segments are compared as integers rather than text. For "1.10.0" against "1.9.3",
            // segment 1 gives 10 > 9, so the result is true; a text comparison would rank "9"
            // higher.
            while (index < minLen) {//版本字段以 . 区分开，从左至右，逐个节点进行比较，
                if (!version1Array[index].equals(version2Array[index])) {
                    String v1 = version1Array[index];
                    String v2 = version2Array[index];
                    if (Integer.valueOf(v1) > Integer.valueOf(v2)) {
                        flag = true;
                        break;
                    } else if (Integer.valueOf(v1) < Integer.valueOf(v2)) {
                        flag = false;
                        break;
                    }
                }
                index++;
            }

            //一直比较到了最短的版本字段后，
            if (index == minLen && version1Array.length > version2Array.length) {
                //则补赋值0，继续比较，有非0的，则为较大值
                String tempStr = "";
                int j = version2Array.length;
                while (j < version1Array.length) {
                    tempStr = tempStr + version1Array[j];
                    j++;
                }
                if (!tempStr.equals("")) {
                    try {
                        if (Integer.valueOf(tempStr) > 0) {
                            flag = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // A non-numeric segment makes Integer.valueOf throw. The exception is printed and
            // false is returned, because flag is set to true only just before a break.
            e.printStackTrace();
        }

        return flag;
    }

    // 显示更新对话框
    private void showUpdateDialog(final AppInfo info) {
        if (info == null) {
            return;
        }

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A path relative to config.host; the Downloader's FileTransfer was given that
                // host as its base URL.
                String param = "service/software/v1/download?sid=" + info.sid + "&version=" + info.version;
                try {
                    // 默认保存到系统的Download文件夹中
                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    // The APK is saved in the public Downloads folder as "<name>.apk". Any
                    // exception is only printed, so the click then has no further effect.
                    String savePath = path.getAbsolutePath();
                    String fileName = String.format("%s.apk", info.name);
                    downloader.download(activity, param, config.icon, savePath, fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        String title = "版本更新（v" + info.version + "）";

        // The title carries the new version, and the dialog body is the record text from the
        // server.
        UpdateDialogs.show(activity, title, info.record, onClickListener);
    }

    // 是否有最新版本可供更新
    private boolean isUpdateAvailable(AppInfo info) {
        if (info == null) {
            return false;
        }
        if (config == null) {
            return false;
        }
        // 只调用了 requestLatestInfo 时还没有 activity，不判断结果；checkUpdate 时再判断
        if (activity == null) {
            return false;
        }
        return isNewerThanLocal(info);
    }

    /**
     * 设置域名，包括服务器ip、端口
     */
    public void setConfig(ServerConfig config) {
        this.config = config;
        // The cached reply is dropped, so an AppInfo fetched from a previous server is never
        // compared or offered.
        this.latestInfo = null;
        initComponents();
    }

    /**
     * 只请求一次最新版本的信息。不判断结果
     */
    public AppStoreUpdater requestLatestInfo() {
        String uri = "service/software/v1/lastinfo";
        // appId is sent as the sid parameter. UpdateRequester sends nothing when it is 0, and then
        // neither listener is called.
        int appId = config.appId;

        client.request(uri, appId);
        return this;
    }

    /**
     * 核心业务，用于检查版本更新
     */
    public AppStoreUpdater checkUpdate(Activity activity) {
        this.activity = activity;
        showDialog = true;
        // If a cached reply is already newer, the dialog opens at once without a request.
        // Otherwise a fresh request is made, and the Handler opens the dialog when the reply turns
        // out newer.
        final boolean isAvailable = isUpdateAvailable(latestInfo);
        if (isAvailable) {
            showUpdateDialog(latestInfo);
        } else {
            requestLatestInfo();
        }
        return this;
    }

    public void setDownloadListener(DownloadListener listener) {
        downloader.setListener(listener);
    }

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(Object data) {
        AppInfo info = (AppInfo)data;
        // The reply is passed to the Handler instead of being handled here, so the listener and
        // dialog run on the Handler's thread.
        Message message = handler.obtainMessage();
        message.what = 0;
        message.obj = info;
        handler.sendMessage(message);
    }

    @Override
    public void onError(String error) {
        Message message = handler.obtainMessage();
        message.what = -1;
        message.obj = error;
        handler.sendMessage(message);
    }
}
