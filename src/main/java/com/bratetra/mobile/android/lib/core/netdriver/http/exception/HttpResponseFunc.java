/*
 * Rx error-resume function that turns any upstream Throwable into an error Observable holding
 * ExceptionEngine's NetDriverException, so subscribers see one exception type.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.exception;

import rx.Observable;
import rx.functions.Func1;

/**
 * Description： 对异常进行统一处理
 */
public class HttpResponseFunc<T> implements Func1<Throwable, Observable<T>> {
    @Override
    public Observable<T> call(Throwable t) {
        return Observable.error(ExceptionEngine.handleException(t));
    }
}
