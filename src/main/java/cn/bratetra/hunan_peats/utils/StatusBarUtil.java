/*
 * Colors the status bar on API 21 and above and, on API 23 and above, switches the status bar
 * icons between dark and light through the decor view.
 */
package cn.bratetra.hunan_peats.utils;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * 状态栏样式
 */
public class StatusBarUtil {

    /**
     * 设置状态栏颜色，darkIcons 为 true 时状态栏图标为深色(API 23 起)
     */
    public static void setBarsStyle(Activity activity, @ColorRes int colorId, boolean darkIcons) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorId));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-status-bar bit is set or cleared; the other visibility flags already
            // on the decor view are kept.
            flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
