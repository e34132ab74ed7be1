/*
 * Subclass of the systembartint SystemBarTintManager that only forwards the activity to it.
 */
package com.bratetra.android.videopicker.view;

import android.app.Activity;

/**
 * 状态栏着色，即 systembartint 的 SystemBarTintManager
 */
public class StatusBarHelper extends com.readystatesoftware.systembartint.SystemBarTintManager {
    public StatusBarHelper(Activity activity) {
        super(activity);
    }
}
