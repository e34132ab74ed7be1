package com.bratetra.mobile.android.lib.core.netdriver.http.listener.common;

import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;

import okhttp3.c0;

/**
 * requestType and inParam accompany both outcomes; failures always arrive as NetDriverException.
 */
public interface HttpTextListener {

    void onHttpTextSuccess(
            int requestType,
            Object inParam,
        c0 responseBody);

    void onHttpTextFailed(
            int requestType,
            Object inParam,
        NetDriverException e);

}
