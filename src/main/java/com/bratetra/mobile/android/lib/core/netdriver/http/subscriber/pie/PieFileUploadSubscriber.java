/*
 * Forwards the RxJava 1 lifecycle of a file upload to a PieHttpFileUploadListener, tagging each
 * call with the file path and caller parameter given at construction. onStart reports the start,
 * onNext reports success for PieHttpBaseRespInfo items, onError reports failure and onCompleted
 * reports the end. Every call is skipped when the listener is null.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.subscriber.pie;

import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.PieHttpBaseRespInfo;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.pie.PieHttpFileUploadListener;

import rx.Subscriber;

/**
 * 文件上传执行器
 */
public class PieFileUploadSubscriber<T> extends Subscriber<T> {
    private Object mInParam;
    private PieHttpFileUploadListener mListener;
    private String mFilePathName;

    public PieFileUploadSubscriber(String filePathName, Object inParam, PieHttpFileUploadListener listener) {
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
            // Throwables of other types are wrapped with code -1 so the listener always gets a
            // NetDriverException.
            driverException = new NetDriverException(e, -1);
        }
        if (null != mListener) {
            mListener.onFileUploadFailed(mFilePathName, mInParam, driverException);
        }
    }

    @Override
    public void onNext(T t) {
        // Null items and items of other types produce no callback.
        if (null != mListener && t instanceof PieHttpBaseRespInfo) {
            mListener.onFileUploadSuccess(mFilePathName, mInParam, (PieHttpBaseRespInfo) t);
        }
    }

    @Override
    public void onStart() {
        if (null != mListener) {
            mListener.onFileUploadStart(mFilePathName, mInParam);
        }
    }

}
