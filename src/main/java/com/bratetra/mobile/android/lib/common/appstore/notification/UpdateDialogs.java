/*
 * Shows an update prompt as a plain AlertDialog whose positive button runs the caller's listener.
 */
package com.bratetra.mobile.android.lib.common.appstore.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 版本更新对话框
 */
public class UpdateDialogs {

    /**
     * 确认后执行 onConfirm（开始下载），取消则关闭
     */
    public static void show(Activity activity, String title, String message, DialogInterface.OnClickListener onConfirm) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("立即更新", onConfirm)
                .setNegativeButton("以后再说", null)
                .show();
    }
}
