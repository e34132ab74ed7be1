/*
 * Rx subscriber that forwards a download's lifecycle to an HttpFileDownloadListener, tagging each
 * call with the inParam given at construction. onStart maps to start, each onNext to success with
 * the item cast to ResponseBody, onError to failed and onCompleted to completed. Rx delivers
 * either onError or onCompleted, never both, so the listener gets one terminal event.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.subscriber;

import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.HttpFileDownloadListener;

import okhttp3.ResponseBody;

import rx.Subscriber;

public class FileDownloadSubscriber<T> extends Subscriber<T> {

    private String mFilePathName;
    private Object mInParam;
    private HttpFileDownloadListener mListener;

    /**
     * listener may be null; every event is then dropped silently.
     */
    public FileDownloadSubscriber(String filePathName,
                                  Object inParam,
                                  HttpFileDownloadListener listener) {
        this.mFilePathName = filePathName;
        this.mInParam = inParam;
        this.mListener = listener;
    }

    @Override
    public void onCompleted() {
        if (mListener != null) {
            mListener.onFileDownloadCompleted(mInParam);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Errors already mapped by HttpResponseFunc pass through unchanged. Any other Throwable is
        // wrapped with code -1, which none of ExceptionEngine's codes use.
        NetDriverException driverException = e instanceof NetDriverException ? (NetDriverException) e : new NetDriverException(e, -1);
        if (mListener != null) {
            mListener.onFileDownloadFailed(mInParam, driverException);
        }
    }

    @Override
    public void onNext(T t) {
        if (mListener != null) {
            // The cast assumes each emitted item is a ResponseBody; a non-null item of another type throws
            // ClassCastException here.
            mListener.onFileDownloadSuccess(mInParam, (ResponseBody) t);
        }
    }


    @Override
    public void onStart() {
        // Rx calls onStart on subscription, before any item or terminal event, so start always
        // reaches the listener first.
        if (mListener != null) {
            mListener.onFileDownloadStart(mInParam);
        }
    }
}
