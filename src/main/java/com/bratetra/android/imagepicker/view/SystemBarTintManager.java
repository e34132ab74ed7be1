/*
 * Subclass of the systembartint library's SystemBarTintManager that only passes the activity
 * through.
 */
package com.bratetra.android.imagepicker.view;

import android.app.Activity;

/**
 * 状态栏着色，即 systembartint 的 SystemBarTintManager
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {
    public SystemBarTintManager(Activity activity) {
        super(activity);
    }
}
