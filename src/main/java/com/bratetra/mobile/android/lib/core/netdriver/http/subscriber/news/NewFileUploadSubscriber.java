/*
 * Forwards the RxJava 1 lifecycle of a file upload to a NewHttpFileUploadListener, tagging each
 * call with the file path and the caller's parameter. onStart reports the start, onNext reports
 * success only for NewRespInfo items, onError reports failure and onCompleted reports the end.
 * Each call is skipped when the listener is null.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.subscriber.news;

import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NewRespInfo;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.news.NewHttpFileUploadListener;

import rx.Subscriber;

/**
 * 文件上传执行器
 */
public class NewFileUploadSubscriber<T> extends Subscriber<T> {
    private Object mInParam;
    private NewHttpFileUploadListener mListener;
    private String mFilePathName;

    public NewFileUploadSubscriber(String filePathName, Object inParam, NewHttpFileUploadListener listener) {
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
            // Other throwables are wrapped with code -1 so the failure callback always gets a
            // NetDriverException.
            driverException = new NetDriverException(e, -1);
        }
        if (null != mListener) {
            mListener.onFileUploadFailed(mFilePathName, mInParam, driverException);
        }
    }

    @Override
    public void onNext(T t) {
        // Items of any other type, and null items, are dropped without a callback.
        if (null != mListener && t instanceof NewRespInfo) {
            mListener.onFileUploadSuccess(mFilePathName, mInParam, (NewRespInfo) t);
        }
    }

    @Override
    public void onStart() {
        if (null != mListener) {
            mListener.onFileUploadStart(mFilePathName, mInParam);
        }
    }

}
