/*
 * Base class for the app's Cordova plugins that grants URL access by host whitelist and offers
 * argument and result helpers. Each of the four Cordova URL hooks returns TRUE when isWhiteList
 * accepts the URL's host and null otherwise, which leaves the decision to other plugins or
 * Cordova's defaults. whitelist is a public static list shared by every subclass, so an entry
 * added at runtime affects all of them.
 */
package com.bratetra.mobile.android.lib.common.campo.webview.plugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import android.net.Uri;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class CampoPlugin extends CordovaPlugin {

    private final static boolean IS_ACCESS = true;

    public final static ArrayList<String> whitelist = new ArrayList<>(5);

    static {
        whitelist.add("mobile-portal.example");
    }

    /*遍历白名单，地址的域名与白名单中的域名（或其子域名）匹配时允许访问*/
    private static boolean isWhiteList(String domain) {
        // A string without a scheme and authority yields a null host and is rejected, as is a null
        // URL.
        String host = domain == null ? null : Uri.parse(domain).getHost();
        if (host == null) {
            return !IS_ACCESS;
        }
        host = host.toLowerCase(Locale.ROOT);
        Iterator<String> iterator = whitelist.iterator();
        while (iterator.hasNext()) {
            String entry = iterator.next();
            if (entry == null) {
                continue;
            }
            entry = entry.toLowerCase(Locale.ROOT);
            // Matches the entry itself or any subdomain; the leading dot keeps a host such as "x"
            // + entry, which only ends with the entry's text, from matching.
            if (host.equals(entry) || host.endsWith("." + entry))
                return IS_ACCESS;
        }
        return !IS_ACCESS;
    }

    @Override
    public Boolean shouldAllowRequest(String url) {
        // Returning null rather than FALSE lets other plugins or Cordova's own rules still allow a
        // URL that is not whitelisted.
        return isWhiteList(url) ? Boolean.TRUE : null;
    }

    @Override
    public Boolean shouldAllowNavigation(String url) {
        return isWhiteList(url) ? Boolean.TRUE : null;
    }

    @Override
    public Boolean shouldOpenExternalUrl(String url) {
        return isWhiteList(url) ? Boolean.TRUE : null;
    }

    @Override
    public Boolean shouldAllowBridgeAccess(String url) {
        return isWhiteList(url) ? Boolean.TRUE : null;
    }


    /**
     * Returns null, not an empty list, when args is empty; maxSize is only the starting capacity,
     * so every element is still copied, e.g. 7 elements with maxSize 3.
     */
    protected List<String> getActionParams(JSONArray args, int maxSize) throws JSONException {
        List<String> params = null;
        if (args.length() > 0) {
            params = new ArrayList<>(maxSize);
            for (int i = 0; i < args.length(); i++) {
                params.add(args.getString(i));
            }
        }
        return params;
    }

    /**
     * keepCallback true keeps the JS callback open, so the same CallbackContext can deliver
     * further results.
     */
    public PluginResult getPluginResult(String data) {
        PluginResult pl = new PluginResult(PluginResult.Status.OK, data);
        pl.setKeepCallback(true);
        return pl;
    }
}
