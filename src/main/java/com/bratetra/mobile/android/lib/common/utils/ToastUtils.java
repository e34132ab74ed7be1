/*
 * Shows short toasts through one cached Toast, so each new message replaces the text of the same
 * Toast instead of creating another.
 */
package com.bratetra.mobile.android.lib.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast = null;

    public static void showToast(Context context, String msg) {
        if (toast == null) {
            // Built from the application context, so the static Toast does not hold the caller's
            // context.
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public static void showToast(Context context, int resid) {
        showToast(context, context.getApplicationContext().getResources().getString(resid));
    }
}
