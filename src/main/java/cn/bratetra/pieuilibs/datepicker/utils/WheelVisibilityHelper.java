/*
 * Sets every given view to GONE so hidden wheels take no layout space.
 */
package cn.bratetra.pieuilibs.datepicker.utils;

import android.view.View;

/**
 * 隐藏不需要的滚轮
 */
public class WheelVisibilityHelper {

    public static void hideWheels(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }
}
