/*
 * Result callbacks for a text request, with requestType and inParam passed to both outcomes.
 * Success gets the raw ResponseBody and failure a NetDriverException.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.listener.common;

import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;

import okhttp3.ResponseBody;

public interface HttpTextListener {

    void onHttpTextSuccess(
            int requestType,
            Object inParam,
        ResponseBody responseBody);

    void onHttpTextFailed(
            int requestType,
            Object inParam,
        NetDriverException e);

}
