package com.bratetra.mobile.android.lib.core.netdriver.http.exception;

import rx.c_2;
import rx.k.n;

/**
 * Description： 对异常进行统一处理
 */
public class HttpResponseFunc<T> implements n<Throwable, c_2<T>> {
    /**
     * Every error is first converted by ExceptionEngine before being passed on.
     */
    @Override
    public c_2<T> call(Throwable t) {
        return c_2.a(ExceptionEngine.handleException(t));
    }
}
