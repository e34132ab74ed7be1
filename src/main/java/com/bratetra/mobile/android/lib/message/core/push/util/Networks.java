/*
 * Inspects and changes the device's network connection through the connectivity and Wi-Fi
 * services, reaching mobile data through reflection. getNetworkType reduces the active network to
 * one of this class's codes, with isFastMobileNetwork splitting mobile subtypes into the 2G and 3G
 * codes. isNetworkConnected reports whether the active network is connected, and openNetWork tries
 * to switch on both Wi-Fi and mobile data. All methods are static and keep no state.
 */
package com.bratetra.mobile.android.lib.message.core.push.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.bratetra.mobile.android.lib.common.utils.log.Logger;

import java.lang.reflect.Method;

public class Networks {
    private static final String TAG = "PiePush[network]";
    // 网络类型
    public static final int NETTYPE_NONE = 0;
    /**
     * Wi-Fi网络
     */
    private static final int NETTYPE_WIFI = 0x01;
    /**
     * 2G网络
     */
    private static final int NETTYPE_2G = 0x04;
    /**
     * 3G网络
     */
    private static final int NETTYPE_3G = 0x05;

    /**
     * 判断是否为高速移动网络
     */
    private static boolean isFastMobileNetwork(int networkType) {
        // 2G network types
        switch (networkType) {

            // Only the 3G and newer subtypes listed below return true. Any subtype not named here
            // falls to default and returns false.
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false; // ~ 100 kbps
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false; // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false; // ~ 14-64 kbps
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false; // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false; // ~25 kbps
            // 3G network types
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true; // ~ 400-7000 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true; // ~ 400-1700 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true; // ~ 600-1400 kbps
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true; // ~ 2-14 Mbps
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true; // ~ 1-23 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true; // ~ 700-1700 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true; // ~ 5 Mbps
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true; // ~ 1-2 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true; // ~ 10-20 Mbps
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return true; // 3G
            // 4G and 5G network types
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true; // ~ 10+ Mbps
            case TelephonyManager.NETWORK_TYPE_NR:
                return true; // 5G
            // Unknown
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return false;
        }
    }

    /**
     * Reads the active network only. A mobile network maps to NETTYPE_3G when its subtype counts
     * as fast and to NETTYPE_2G otherwise, so LTE and NR also come back as NETTYPE_3G, value 5.
     * Wi-Fi gives 1, and any other type, such as Ethernet, gives NETTYPE_NONE.
     */
    public static int getNetworkType(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == cm) {
            return NETTYPE_NONE;
        } else {

            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (null == ni) {
                return NETTYPE_NONE;
            } else {

                // The platform type is reused as the result variable and overwritten with this
                // class's code in every branch, so a raw ConnectivityManager value is never
                // returned.
                int type = ni.getType();
                if (ConnectivityManager.TYPE_MOBILE == type) {
                    if (isFastMobileNetwork(ni.getSubtype())) {
                        type = NETTYPE_3G;
                    } else {
                        type = NETTYPE_2G;
                    }
                } else if (ConnectivityManager.TYPE_WIFI == type) {
                    type = NETTYPE_WIFI;
                } else {
                    type = NETTYPE_NONE;
                }

                return type;
            }
        }
    }

    /**
     * 是否有网络连接，并不代表连接上网络
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context or a missing connectivity service yields false, with a debug log, instead
        // of throwing.
        if (context == null) {
            Logger.logDebug(TAG, "isNetworkConnected : context=false");
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            Logger.logDebug(TAG, "isNetworkConnected : ConnectivityManager cm = null");
            return false;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; a network that is
        // still connecting gives false.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * 打开网络
     */
    public static boolean openNetWork(Context context) {
        // Both toggles run before the OR, so mobile data is attempted even when Wi-Fi is already
        // on; the result is true if either reports enabled.
        boolean wifiOpened = toggleWIFI(context, true);
        Logger.logWarn(TAG, "wifiOpened = " + wifiOpened);
        boolean mobileDataStatus = toggleMobileData(context, true);
        return (wifiOpened || mobileDataStatus);
    }

    private static boolean toggleMobileData(Context context, boolean enabled) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            try {
                // setMobileDataEnabled is not public API, so it is looked up by reflection, and
                // getDeclaredMethod searches only the manager's runtime class, not its
                // superclasses. Any failure is caught and printed.
                Method setMobileDataEnabledMethod = connectivityManager.getClass().getDeclaredMethod("setMobileDataEnabled", boolean.class);
                setMobileDataEnabledMethod.invoke(connectivityManager, enabled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns the state read back afterwards, not whether the set call succeeded.
        return getMobileDataStatus(context);
    }

    private static boolean getMobileDataStatus(Context context) {
        boolean mobileDataEnabled = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            Class<? extends ConnectivityManager> cmClass = connectivityManager.getClass();
            if (cmClass == null)
                return false;
            try {
                // getMethod also finds inherited public methods; if the lookup or the call fails,
                // false is returned.
                Method getMobileDataEnabledMethod = cmClass.getMethod("getMobileDataEnabled");
                mobileDataEnabled = (Boolean) getMobileDataEnabledMethod.invoke(connectivityManager);
                Logger.logWarn(TAG, "getMobileDataStatus = " + mobileDataEnabled);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mobileDataEnabled;
    }

    private static boolean toggleWIFI(Context context, boolean enabled) {
        // Taken from the application context, so the manager does not hold a reference to an
        // Activity context.
        WifiManager wifiManager = (WifiManager) context
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return false;
        }
        // Wanted on and already on gives true with no call; wanted on and off returns
        // setWifiEnabled's result; wanted off and on returns the result of setWifiEnabled(false);
        // wanted off and already off falls through to true.
        if (wifiManager.isWifiEnabled()) {
            if (enabled) {
                return true;
            }
            return wifiManager.setWifiEnabled(enabled);
        } else {
            if (enabled) {
                return wifiManager.setWifiEnabled(enabled);
            }
        }
        return true;
    }
}
