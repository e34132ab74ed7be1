/*
 * Forwards the RxJava 1 lifecycle of a file upload to an HttpFileUploadListener, tagging each call
 * with the file path and the caller's parameter given at construction. onStart reports the start,
 * onNext reports success for ResponseBody items, onError reports failure and onCompleted reports
 * the end. A null listener turns every event into a no-op.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.subscriber.common;

import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.common.HttpFileUploadListener;

import okhttp3.ResponseBody;

import rx.Subscriber;

/**
 * 文件上传执行器
 */
public class FileUploadSubscriber<T> extends Subscriber<T> {
    private Object mInParam;
    private HttpFileUploadListener mListener;
    private String mFilePathName;

    /**
     * Path and parameter come back unchanged in each callback, so one listener can tell several
     * uploads apart.
     */
    public FileUploadSubscriber(String filePathName, Object inParam, HttpFileUploadListener listener) {
        this.mFilePathName = filePathName;
        this.mInParam = inParam;
        this.mListener = listener;
    }

    @Override
    public void onCompleted() {
        if (null != mListener) {
            mListener.onFileUploadCompleted(mFilePathName, mInParam);
        }
    }

    @Override
    public void onError(Throwable e) {
        NetDriverException driverException;
        if (e instanceof NetDriverException) {
            driverException = (NetDriverException) e;
        } else {
            // Any other throwable is wrapped with code -1, so the listener always receives a
            // NetDriverException.
            driverException = new NetDriverException(e, -1);
        }
        if (null != mListener) {
            mListener.onFileUploadFailed(mFilePathName, mInParam, driverException);
        }
    }

    @Override
    public void onNext(T t) {
        // Items that are not ResponseBody are ignored.
        if (null != mListener && t instanceof ResponseBody) {
            mListener.onFileUploadSuccess(mFilePathName, mInParam, (ResponseBody) t);
        }
    }

    @Override
    public void onStart() {
        if (null != mListener) {
            mListener.onFileUploadStart(mFilePathName, mInParam);
        }
    }

}
