/*
 * Decorates an OkHttp RequestBody: the type and length come from the wrapped body, and writeTo
 * routes its bytes through a counting sink. That sink reports the running total to onProgress,
 * which subclasses override to feed their own listener.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.define;

import com.bratetra.mobile.android.lib.core.netdriver.http.listener.common.HttpFileUploadListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装上传的 RequestBody，写出时回调上传进度
 */
public class FileUploadRequestBody extends RequestBody {

    private RequestBody mRequestBody;
    private HttpFileUploadListener mListener;

    public FileUploadRequestBody(RequestBody body, HttpFileUploadListener listener) {
        mRequestBody = body;
        mListener = listener;
    }

    /** 回调上传进度，子类回调各自的监听 */
    protected void onProgress(long written, long total) {
        if (mListener != null) {
            mListener.onProgress(written, total);
        }
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // total is the wrapped body's contentLength, which OkHttp bodies report as -1 when the
        // length is unknown.
        final long total = contentLength();
        BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
            //已写出字节数
            long written = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Counts after forwarding, so each report covers bytes already passed to the real
                // sink.
                super.write(source, byteCount);
                written += byteCount;
                onProgress(written, total);
            }
        });
        mRequestBody.writeTo(bufferedSink);
        // The Okio buffer holds bytes until it is flushed; without this, the tail of the body
        // would not reach sink and the last progress reports would be missing.
        bufferedSink.flush();
    }
}
