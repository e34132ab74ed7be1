/*
 * Same counting upload body, but reporting to a NewHttpFileUploadListener; null goes to the
 * parent, so the parent's listener never fires and only this override reports progress.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.define;

import com.bratetra.mobile.android.lib.core.netdriver.http.listener.news.NewHttpFileUploadListener;

import okhttp3.RequestBody;

/**
 * 包装上传的 RequestBody，写出时回调 NewHttpFileUploadListener 上传进度
 */
public class NewFileUploadRequestBody extends FileUploadRequestBody {

    private NewHttpFileUploadListener mListener;

    public NewFileUploadRequestBody(RequestBody body, NewHttpFileUploadListener listener) {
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
