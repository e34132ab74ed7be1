/*
 * Upload callbacks keyed by url and the caller's inParam, like HttpFileUploadListener, except that
 * success delivers a NewRespInfo instead of a ResponseBody. onProgress carries only bytes read and
 * total length.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.listener.news;

import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NewRespInfo;

public interface NewHttpFileUploadListener {

    void onFileUploadStart(String url, Object inParam);

    void onFileUploadCompleted(String url, Object inParam);

    void onFileUploadFailed(String url, Object inParam, NetDriverException e);

    void onFileUploadSuccess(String url, Object inParam, NewRespInfo respInfo);

    void onProgress(long bytesRead, long contentLength);
}
