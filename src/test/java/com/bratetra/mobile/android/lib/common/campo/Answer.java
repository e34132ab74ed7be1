/*
 * Collects results in order, in a list tests read after calling a plugin's execute; last and text
 * give the latest entry as a PluginResult or as its text.
 */
package com.bratetra.mobile.android.lib.common.campo;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The page's side of a plugin call: keeps each answer the plugin sends. */
public class Answer extends CallbackContext {
    public final List<PluginResult> results = new CopyOnWriteArrayList<>();

    public Answer() {
        // Callback id "1" and no web view: results are captured by the override below instead of
        // reaching a page.
        super("1", null);
    }

    @Override
    public void sendPluginResult(PluginResult pluginResult) {
        results.add(pluginResult);
    }

    public PluginResult last() {
        // Throws IndexOutOfBoundsException when the plugin has answered nothing yet.
        return results.get(results.size() - 1);
    }

    public String text() {
        PluginResult r = last();
        // String results are unwrapped; other types give getMessage, their encoded form.
        return r.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? r.getStrMessage() : r.getMessage();
    }
}
