/*
 * Wraps a ResponseBody, passing its type and length through unchanged while counting the bytes as
 * they are read. Each read on the wrapped source reports to the listener the running total, the
 * declared length and whether the end has been reached.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.define;

import com.bratetra.mobile.android.lib.core.netdriver.http.listener.HttpFileDownloadListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class FileDownloadResponseBody extends ResponseBody {

    private ResponseBody mResponseBody;
    private HttpFileDownloadListener mDownListener;
    private BufferedSource mBufferedSource;

    public FileDownloadResponseBody(ResponseBody body, HttpFileDownloadListener listener) {
        mResponseBody = body;
        mDownListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mResponseBody.contentType();
    }

    @Override
    public long contentLength() {
        return mResponseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so every reader shares one source and one running count; wrapping
        // a second time would restart the count at zero.
        if (mBufferedSource == null) {
            mBufferedSource = Okio.buffer(wrapSource(mResponseBody.source()));
        }
        return mBufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {

            //当前读取字节数
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                //增加当前读取的字节数，如果读取完成了byteRead会返回-1
                long bytesRead = super.read(sink, byteCount);
                // The final read returns -1, which must not be added to the total.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (mDownListener != null) {
                    // e.g. a 16384-byte body read as 8192, 8192 then -1 reports (8192, 16384,
                    // false), (16384, 16384, false) and (16384, 16384, true); the length is -1
                    // when the server declared none.
                    mDownListener.onProgress(null, totalBytesRead, mResponseBody.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }
}
