/*
 * Shows short toasts through one static Toast object, so a rapid series of calls replaces the
 * visible text instead of queuing new toasts. alwaysShow instead shows its message from a
 * background thread that has its own Looper.
 */
package cn.bratetra.hunan_peats.utils;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtil {
    private static Toast toast;
    private static boolean isAllowShow = true;

    /**
     * The context is used only to create the first Toast, and later calls reuse that Toast
     * whatever context they pass.
     */
    public static void show(Context context, String text) {
        if (!isAllowShow) {
            return;
        }
                    if(toast==null){
                        if(context==null){
                            return;
                        }else {
                            toast=Toast.makeText(context, text, Toast.LENGTH_SHORT);
                        }
                    }else {
                        toast.setText(text);
                    }
                    toast.show();
    }

    /**
     * When isNeedToast is false the method returns at once; otherwise it shows the message with
     * the same reuse rule as show.
     */
    public static void show(Context context, String text, boolean isNeedToast) {
        if (!isNeedToast) {
            return;
        }
        if (!isAllowShow && !isNeedToast) {
            return;
        }
        /**
         * 复用已有的Toast
         */
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }


    /**
     * Starts a thread that prepares its own Looper, which Toast needs off the main thread. The
     * thread waits 3000 ms, shows msg, and then blocks in Looper.loop so the toast can be
     * processed.
     */
    public static void alwaysShow(final Context context, final String msg, boolean isAllowShows) {
        new Thread() {
            @Override
            public void run() {
                while(true){
                    Looper.prepare();
                    SystemClock.sleep(3000);
                    Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    Looper.loop();
                }
            }
        }.start();
    }
}
