/*
 * Wraps device power state: one static wake lock that keeps the CPU and screen awake between an
 * acquire and a release call, and a check whether any display is currently on. The lock lives in a
 * static field, so all callers in the process share it. releaseWakeLock drops the lock, so the
 * next acquire builds a fresh one.
 */
package com.bratetra.mobile.android.lib.message.core.push.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.view.Display;

import com.bratetra.mobile.android.lib.common.utils.log.Logger;

/**
 * @brief 工具类
 */
public class DeviceTools {
    private static final String TAG = "PiePush[DeviceTools]";
    /**
     * 激活CPU
     */
    @SuppressLint("InvalidWakeLockTag")
    public static void acquireWakeLock(Context context) {
        // The lock is created once and kept until releaseWakeLock. A repeat call acquires the same
        // lock again, with no timeout; it is not reference counted, so one release frees it.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // SCREEN_DIM_WAKE_LOCK keeps the screen on at low brightness, and
            // ACQUIRE_CAUSES_WAKEUP turns the screen on at the moment of acquiring.
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "PiePushService");
            wakeLock.setReferenceCounted(false);
        }
        if(wakeLock != null){
            wakeLock.acquire();
        }
        isacquire = true;
        Logger.logDebug(TAG, "CPU唤醒开始");
    }

    @SuppressLint("NewApi")
    public static boolean isScreenOn(Context context) {
        boolean screen_status = true;
        // From API 20 on, every display is checked, and the first one in state ON or UNKNOWN makes
        // the result true, so UNKNOWN counts as on. Older releases fall back to
        // PowerManager.isScreenOn.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH){
            DisplayManager mDisplayManager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
            Display[] displays = mDisplayManager.getDisplays();
            for (Display display : displays){
                if(display.getState()== Display.STATE_ON||display.getState()== Display.STATE_UNKNOWN){
                    screen_status=true;
                    return screen_status;
                }
            }
            Logger.logWarn(TAG, "isScreenOn = "+false);
            return  false;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        screen_status = pm.isScreenOn();
        Logger.logWarn(TAG, "isScreenOn = "+screen_status);
        return screen_status;
    }

    /**
     * 释放CPU锁
     */
    public static void releaseWakeLock() {
        // Does nothing when no lock exists, so calls after the first release have no effect.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
            isacquire = false;
            Logger.logDebug(TAG, "CPU唤醒结束");
        }
    }

    private static boolean isacquire;
    // 申请设备电源锁
    private static PowerManager.WakeLock wakeLock;

}
