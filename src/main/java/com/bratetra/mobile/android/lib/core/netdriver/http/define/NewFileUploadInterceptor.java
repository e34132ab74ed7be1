/*
 * Same upload-progress interception as FileUploadInterceptor, but it wraps bodies in
 * NewFileUploadRequestBody and reports to a NewHttpFileUploadListener.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.define;

import com.bratetra.mobile.android.lib.core.netdriver.http.listener.news.NewHttpFileUploadListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NewFileUploadInterceptor implements Interceptor {

    NewHttpFileUploadListener mListener;

    public NewFileUploadInterceptor(NewHttpFileUploadListener listener) {
        mListener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // Bodiless requests go on untouched, so only requests that actually send data get progress
        // reporting.
        if (originalRequest.body() == null) {
            return chain.proceed(originalRequest);
        }
        // Progress 自定义拦截器拦截 request
        Request progressRequest = originalRequest.newBuilder()
                .method(originalRequest.method(),
                        new NewFileUploadRequestBody(originalRequest.body(), mListener))
                .build();

        return chain.proceed(progressRequest);
    }
}
