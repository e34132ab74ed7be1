/*
 * OkHttp interceptor that swaps each response body for a FileDownloadResponseBody, so the listener
 * hears download progress while the body is read.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.define;

import com.bratetra.mobile.android.lib.core.netdriver.http.listener.HttpFileDownloadListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class DownloadInterceptor implements Interceptor {

    private HttpFileDownloadListener mListener = null;

    public DownloadInterceptor(HttpFileDownloadListener listener) {
        mListener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Progress is reported later, when the consumer reads the wrapped body, not during this
        // call.
        Response originalResponse = chain.proceed(chain.request());
        return originalResponse.newBuilder()
                .body(new FileDownloadResponseBody(originalResponse.body(), mListener))
                .build();
    }
}
