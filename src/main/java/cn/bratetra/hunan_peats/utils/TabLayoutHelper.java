/*
 * Uses reflection to narrow TabLayout tabs. It reads the private field "slidingTabIndicator", the
 * LinearLayout holding the tab views, and gives each tab zero padding, zero width with weight 1,
 * and 50 dp margins on both sides. If the field is missing or cannot be read, the stack trace is
 * printed and the tabs are left unchanged. Only tabs that exist at the time of the call are
 * changed.
 */
package cn.bratetra.hunan_peats.utils;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

/**
 * 通过反射设置下划线宽度
 */

public class TabLayoutHelper {
    public static void setIndicator(TabLayout tabLayout) {
        //拿到tabLayout的slidingTabIndicator属性
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (tabStrip != null) {
            tabStrip.setAccessible(true);
        }

        LinearLayout ll_tab = null;
        if (tabStrip != null) {
            try {
                ll_tab = (LinearLayout) tabStrip.get(tabLayout);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Converts 50 dp to pixels using the system display metrics, truncating the result, so a
        // density of 3.0 gives 150 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, Resources.getSystem().getDisplayMetrics());

        if (ll_tab != null) {
            for (int i = 0; i < ll_tab.getChildCount(); i++) {
                View child = ll_tab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // With zero width and weight 1, the tabs split the remaining space equally. For
                // example, a 1080 px strip with 3 tabs and 150 px margins gives each tab (1080 −
                // 900) / 3 = 60 px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                child.invalidate();
            }
        }
    }
}
