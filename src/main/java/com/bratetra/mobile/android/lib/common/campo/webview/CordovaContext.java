/*
 * Supplies a minimal CordovaInterface over an Activity: it wraps the activity's base context,
 * returns the activity and its application context, and owns a cached thread pool. The
 * activity-result, permission and message methods have empty bodies or return a constant.
 */
package com.bratetra.mobile.android.lib.common.campo.webview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

public class CordovaContext extends ContextWrapper implements CordovaInterface{
    Activity activity;
    /**
     * Cached pool: idle threads are reused and new ones created on demand, one pool per instance.
     */
    protected final ExecutorService threadPool = Executors.newCachedThreadPool();
    public CordovaContext(Activity activity) {
        super(activity.getBaseContext());
        this.activity = activity;
    }
    /**
     * The body is empty, so this interface neither launches the intent nor delivers a result to
     * the plugin.
     */
    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent,
                                       int requestCode) {

    }
    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {

    }
    @Override
    public Activity getActivity() {
        return activity;
    }
    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }
    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }
    @Override
    public boolean hasPermission(String permission) {
        // Reports every permission as not granted.
        return false;
    }
    @Override
    public void requestPermission(CordovaPlugin plugin, int requestCode,
                                  String permission) {
    }
    @Override
    public void requestPermissions(CordovaPlugin plugin, int requestCode,
                                   String[] permissions) {
    }
    @Override
    public Context getContext() {
        // Returns the application context, not the wrapped activity base context passed to super.
        return getActivity().getApplicationContext();
    }
}
