/*
 * Generic event carrying a typed result, an optional Bundle of extras and, on failure, the
 * server's error response.
 */
package com.bratetra.mobile.android.lib.business.netservice.event;

import android.os.Bundle;

import com.bratetra.mobile.android.lib.business.netservice.protocol.HomeBaseResponse;

public class BaseEvent<T> {
    private T result;
    private Bundle extras;
    private HomeBaseResponse er = null;//响应失败不为空
    private boolean isFail = false;//响应结果是否失败


    public BaseEvent(T result) {
        this.result = result;
    }

    /**
     * Only this constructor creates the Bundle, so after the result constructor getExtras returns
     * null until setExtras is called.
     */
    public BaseEvent() {
        setExtras(new Bundle());
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public boolean isFail() {
        return isFail;
    }

    public HomeBaseResponse getEr() {
        return er;
    }

    public void setEr(HomeBaseResponse er) {
        // Setting any value here, even null, marks the event as failed, and nothing clears that
        // flag again.
        this.er = er;
        this.isFail = true;
    }

}
