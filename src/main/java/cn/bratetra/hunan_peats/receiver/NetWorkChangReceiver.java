/*
 * Reports connectivity changes over EventBus. Each broadcast re-checks the active network through
 * isNetworkAvailable and posts a NetWorkChangeEvent with the result. The static check is public,
 * so other code can also call it directly.
 */
package cn.bratetra.hunan_peats.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.greenrobot.eventbus.EventBus;

public class NetWorkChangReceiver extends BroadcastReceiver {


    /**
     * A public no-argument constructor lets the system create the receiver when it is declared in
     * the manifest.
     */
    public NetWorkChangReceiver() {
    }

    /**
     * 获取连接类型的名称
     */
    private static String getNetworkName(int type) {
        // Any type other than mobile or Wi-Fi maps to an empty string.
        return type == ConnectivityManager.TYPE_MOBILE ? "移动网络数据"
                : type == ConnectivityManager.TYPE_WIFI ? "WIFI网络" : "";
    }

    /**
     * 判断是否有网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {

                // True needs all of these: an active network, the CONNECTED state, availability,
                // and a Wi-Fi or mobile type. A connected network of another type skips the inner
                // branch and ends at the final false.
                if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                            || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        String line = getNetworkName(networkInfo.getType()) + "连上";

                        return true;
                    }
                } else {
                    String line = getNetworkName(networkInfo.getType()) + "断开";

                    return false;
                }
            }
        }

        return false;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        // True for mobile data as well as Wi-Fi.
        boolean connected = isNetworkAvailable(context);
         EventBus.getDefault().post(new NetWorkChangeEvent(connected));
    }


}
