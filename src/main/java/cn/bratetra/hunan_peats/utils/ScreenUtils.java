/*
 * Reads the platform's status_bar_height dimension by name; getIdentifier returns 0 when it is
 * absent, and the method then returns 0.
 */
package cn.bratetra.hunan_peats.utils;

import android.content.Context;

/**
 * 屏幕相关
 */
public class ScreenUtils {

    /**
     * 状态栏高度(px)，取不到时为 0
     */
    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
