/*
 * Callbacks for a file download, each handed back the caller's opaque inParam.
 * FileDownloadSubscriber drives start, completed, failed and success from the matching Rx events.
 * onProgress reports bytes read so far against the total length, with a done flag.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.listener;

import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;

import okhttp3.ResponseBody;

public interface HttpFileDownloadListener
{

    void onFileDownloadStart(
            Object inParam);

    void onFileDownloadCompleted(
            Object inParam);

    void onFileDownloadFailed(
            Object inParam,
        NetDriverException e);

    void onFileDownloadSuccess(
            Object inParam,
        ResponseBody responseBody);

    void onReadResponseBody(
            Object inParam,
        ResponseBody responseBody);

    void onProgress(
            Object inParam,
        long bytesRead,
        long contentLength,
        boolean done);

}
