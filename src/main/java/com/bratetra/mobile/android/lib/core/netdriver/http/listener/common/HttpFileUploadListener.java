/*
 * Callbacks for one file upload, each lifecycle event given the url and the caller's inParam.
 * Success hands over the raw ResponseBody, while onProgress carries only byte counts.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.listener.common;

import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;

import okhttp3.ResponseBody;

public interface HttpFileUploadListener {
    void onFileUploadStart(String url, Object inParam);

    void onFileUploadCompleted(String url, Object inParam);

    void onFileUploadFailed(String url, Object inParam, NetDriverException e);

    void onFileUploadSuccess(String url, Object inParam, ResponseBody responseBody);

    void onProgress(long bytesRead, long contentLength);
}
