/*
 * Reports whether the running application has the expected package name and a signing certificate
 * that SignCheck finds equal to BuildConfig.keystore.
 */
package cn.bratetra.hunan_peats.utils;

import android.app.Application;

import com.bratetra.mobile.android.lib.business.netservice.BuildConfig;

/**
 * 防篡改：运行中的应用须是本应用的包名，且签名证书与发布证书一致
 */
public class UtilsTrack {

    private static final String PACKAGE_NAME = "cn.bratetra.hunan_peats";

    public static boolean isOwnApp() {
        Application app;
        try {
            // The current Application is fetched reflectively from ActivityThread; any failure
            // there returns false.
            app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return false;
        }
        return app != null && PACKAGE_NAME.equals(app.getPackageName())
                && new SignCheck(app, BuildConfig.keystore).check();
    }
}
