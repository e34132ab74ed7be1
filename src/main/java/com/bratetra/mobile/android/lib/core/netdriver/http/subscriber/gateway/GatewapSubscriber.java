/*
 * Forwards the result of a gateway request to an HttpGatewayListener, tagged with the business
 * type and caller parameter given at construction. Each item is cast to GatewayRespInfo and
 * reported as success, errors are reported as failure, and completion does nothing. A null
 * listener drops every event.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.subscriber.gateway;

import com.bratetra.mobile.android.lib.core.netdriver.http.define.GatewayRespInfo;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;
import com.bratetra.mobile.android.lib.core.netdriver.http.listener.gateway.HttpGatewayListener;

import rx.Subscriber;

/**
 * 网关请求执行器
 */
public class GatewapSubscriber<T> extends Subscriber<T> {
    private int mBusinessType;
    private Object mInParam;
    private HttpGatewayListener mListener;

    public GatewapSubscriber(int businessType, Object inParam, HttpGatewayListener listener) {
        this.mBusinessType = businessType;
        this.mInParam = inParam;
        this.mListener = listener;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        NetDriverException driverException;
        if (e instanceof NetDriverException) {
            driverException = (NetDriverException) e;
        } else {
            // Throwables of any other type are wrapped with code -1, so failures always reach the
            // listener as NetDriverException.
            driverException = new NetDriverException(e, -1);
        }
        if (null != mListener) {
            mListener.onHttpGatewapFailed(mBusinessType, mInParam, driverException);
        }
    }

    @Override
    public void onNext(T t) {
        if (null != mListener) {
            mListener.onHttpGatewapSuccess(mBusinessType, mInParam, (GatewayRespInfo) t);
        }
    }

}
