/*
 * Decides whether a URL should be loaded remotely: true if it has no host or its host does not
 * contain LOCALHOST, and false for a matching host or an empty URL.
 */
package com.bratetra.mobile.android.lib.common.campo.util;

import android.net.Uri;
import android.text.TextUtils;

import com.bratetra.mobile.android.lib.common.utils.log.Logger;

public class CampoUtil {
    public static String LOCALHOST = "";

    public static boolean isLoadFromService(String urlStr) {
        if (!TextUtils.isEmpty(urlStr)) {
            Uri uri = Uri.parse(urlStr);
            String host = uri.getHost();
            if (TextUtils.isEmpty(host) || !host.contains(LOCALHOST)) {
                return true;
            }
            return false;
        }
        Logger.writeLine("url is null");
        return false;
    }
}
