/*
 * Forwards the result of a text request to an HttpTextListener, tagged with the business type and
 * caller parameter given at construction. onNext reports each response body as success and onError
 * reports failure. onStart and onCompleted only print to standard output and never reach the
 * listener, so the listener learns of the end only through the last success or a failure.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.subscriber.common;

import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.common.HttpTextListener;

import okhttp3.ResponseBody;

import rx.Subscriber;

/**
 * 文本请求执行器
 */
public class TextSubscriber<T> extends Subscriber<T> {
    private Object mInParam;
    private HttpTextListener mListener;
    private int mBusinessType;

    public TextSubscriber(int businessType, Object inParam, HttpTextListener listener) {
        this.mBusinessType = businessType;
        this.mInParam = inParam;
        this.mListener = listener;
    }

    @Override
    public void onCompleted() {
        System.out.println("onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        NetDriverException driverException;
        if (e instanceof NetDriverException) {
            driverException = (NetDriverException) e;
        } else {
            // Non-driver errors are wrapped with code -1 so the listener sees one exception type.
            driverException = new NetDriverException(e, -1);
        }
        if (null != mListener) {
            mListener.onHttpTextFailed(mBusinessType, mInParam, driverException);
        }
    }

    @Override
    public void onNext(T t) {
        // Each item must be a ResponseBody; the cast is unchecked.
        if (null != mListener) {
            mListener.onHttpTextSuccess(mBusinessType, mInParam, (ResponseBody) t);
        }
    }

    @Override
    public void onStart() {
        System.out.println("onStart");
    }


}
