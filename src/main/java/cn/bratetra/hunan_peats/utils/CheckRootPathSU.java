/*
 * Offers two groups of static checks: checkRootPathSU probes fixed file paths for an su binary or
 * superuser package, and the rest inspect the front task through topActivity to tell whether this
 * app, the launcher or nothing known is in the foreground. isReflectScreen separately reports a
 * locked keyguard or a non-interactive screen.
 */
package cn.bratetra.hunan_peats.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;

import java.io.File;
import java.util.List;

/**
 * Root 检测与应用退到后台时的前台检查
 */
public class CheckRootPathSU {

    /**
     * 设备上 su 可能所在的路径
     */
    private static final String[] SU_PATHS = {
            "/system/app/Superuser.apk", "/system/bin/su", "/system/xbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/su/bin/su"};

    /**
     * 找到 su 即认为已 root
     */
    public static boolean checkRootPathSU() {
        // Stops at the first path that exists, so the order of the array affects only how soon it
        // returns, not the result.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static ComponentName topActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        // Asks for just one running task, the front one; a null or empty list yields null so
        // callers treat the foreground as unknown.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
    }

    /**
     * 栈顶是否仍是本应用的界面
     */
    public static boolean checkActivity(Context context) {
        ComponentName top = topActivity(context);
        // Compares package names only, so any activity of this package on top counts.
        return top != null && context.getPackageName().equals(top.getPackageName());
    }

    /**
     * 栈顶是否为桌面
     */
    public static boolean isHome(Context context) {
        ComponentName top = topActivity(context);
        if (top == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Every activity answering the MAIN/HOME intent counts as a launcher, so with several
        // launchers installed whichever is on top matches.
        List<ResolveInfo> homes = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : homes) {
            if (info.activityInfo.packageName.equals(top.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否锁屏或灭屏
     */
    public static boolean isReflectScreen(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Either condition suffices; a missing service is treated as not locked and interactive.
        return (keyguard != null && keyguard.isKeyguardLocked()) || (power != null && !power.isInteractive());
    }
}
