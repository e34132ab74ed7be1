/*
 * Passes a server reply from the response listener back to AppStoreUpdater.
 */
package com.bratetra.mobile.android.lib.common.appstore.e;

/**
 * <title>结果回调</title>
 */

public interface ResultCallback {
    void onResult(Object data);
    void onError(String error);
}
