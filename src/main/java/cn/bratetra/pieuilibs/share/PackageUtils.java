/*
 * Reports whether a package is installed by asking PackageManager for its info and treating
 * NameNotFoundException as not installed.
 */
package cn.bratetra.pieuilibs.share;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用安装检查
 */
public class PackageUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for basic info only; whether the call succeeds is all that matters, and
            // the returned info is discarded.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
