/*
 * Upload lifecycle callbacks in which start, completed, failed and success each carry the url and
 * the caller's inParam, with success delivering a PieHttpBaseRespInfo. onProgress takes neither,
 * so one listener cannot tell which upload a progress report belongs to.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.listener.pie;

import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.PieHttpBaseRespInfo;

public interface PieHttpFileUploadListener {

    void onFileUploadStart(String url, Object inParam);

    void onFileUploadCompleted(String url, Object inParam);

    void onFileUploadFailed(String url,
                            Object inParam,
                            NetDriverException e);
    void onFileUploadSuccess(
            String url,
            Object inParam,
        PieHttpBaseRespInfo respInfo);

    void onProgress(long bytesRead, long contentLength);
}
