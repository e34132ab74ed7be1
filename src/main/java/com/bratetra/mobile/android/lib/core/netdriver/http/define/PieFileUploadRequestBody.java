/*
 * Same counting upload body, but reporting to a PieHttpFileUploadListener; null goes to the
 * parent, so the parent's listener never fires and only this override reports progress.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.define;

import com.bratetra.mobile.android.lib.core.netdriver.http.listener.pie.PieHttpFileUploadListener;

import okhttp3.RequestBody;

/**
 * 包装上传的 RequestBody，写出时回调 PieHttpFileUploadListener 上传进度
 */
public class PieFileUploadRequestBody extends FileUploadRequestBody {

    private PieHttpFileUploadListener mListener;

    public PieFileUploadRequestBody(RequestBody body, PieHttpFileUploadListener listener) {
        super(body, null);
        mListener = listener;
    }

    @Override
    protected void onProgress(long written, long total) {
        if (mListener != null) {
            mListener.onProgress(written, total);
        }
    }
}
