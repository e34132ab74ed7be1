package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the QQ Open SDK's entry class (com.tencent.tauth.Tencent), which no public Maven
 * repository serves. It shares nothing: when QQ (com.tencent.mobileqq) is not installed it reports
 * that through the listener's onError, as the SDK does on a device without QQ; otherwise it reports
 * the share as failed.
 */
public class Tencent {
    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context.getApplicationContext());
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        refuse(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        refuse(listener);
    }

    private void refuse(IUiListener listener) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            listener.onError(new UiError(-6, "share failed", "QQ SDK stand-in, appId " + appId));
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed", "com.tencent.mobileqq not found"));
        }
    }
}
