/*
 * Opens native screens by name. execute reads a page name, a finish flag and an options object,
 * then toActivity looks the name up in the map supplied by a NativePagesCallback and passes the
 * options as string extras. The callback must be set through setGetPagesCallback before execute.
 */
package com.bratetra.mobile.android.lib.common.campo.webview.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToNativePagePlugin extends CampoPlugin {
    private static final String ACTION_TO_PAGE = "action_to_page";
    private Activity tActivity = null;
    private NativePagesCallback mGetPagesCallback = null;

    /**
     * 按页面名称跳转到原生页面，options 中的键值作为 extras 传入
     */
    private void toActivity(String pageName, boolean finish, JSONObject options, CallbackContext callbackContext) {
        // Without a callback, or with an empty map, it returns without starting anything or
        // answering the page.
        if (mGetPagesCallback == null)
            return;
        Map<String, Class> pagesMap = mGetPagesCallback.getPages();
        if (pagesMap == null || pagesMap.size() == 0)
            return;
        Class targetPage = pagesMap.get(pageName);
        Intent intent = new Intent(tActivity, targetPage);
        if (options != null && options.length() > 0) {
            Bundle bundle = new Bundle();
            Iterator<String> iterator = options.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    // getString turns non-string values into text, so {"id":5} becomes the extra
                    // "id" with value "5". A key that fails is logged and skipped.
                    bundle.putString(key, options.getString(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            intent.putExtras(bundle);
        }

        tActivity.startActivity(intent);
        // finish runs after startActivity, so the new screen is launched from the current one
        // before it closes. success follows either way.
        if (finish) {
            tActivity.finish();
        }
        callbackContext.success();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action == null) {
            return false;
        }
        tActivity = this.cordova.getActivity();
        switch (action) {
            case ACTION_TO_PAGE:
                String pageName = args.optString(0);
                // optBoolean defaults to false, so omitting the flag keeps the current screen
                // open.
                boolean finish = args.optBoolean(1);
                JSONObject options = args.optJSONObject(2);
                toActivity(pageName, finish, options, callbackContext);
                break;
        }
        return true;
    }

    public void setGetPagesCallback(NativePagesCallback pagesCallback) {
        mGetPagesCallback = pagesCallback;
    }

    public interface NativePagesCallback {
        Map<String, Class> getPages();
    }
}
