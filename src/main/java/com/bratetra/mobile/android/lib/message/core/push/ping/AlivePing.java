/*
 * Runs a repeating keep-alive task on an RxJava scheduler and leaves the actual work to
 * subclasses. startPing calls initPing, then subscribes an Observable whose subscribe callback
 * creates a scheduler worker and schedules a periodic runnable. Each tick asks pingavailable and
 * calls doPing, or stopPing when it returns false. unSubscribed disposes the worker and the
 * subscription, and stopPing then calls destroyPing. The period is a static field, so all
 * instances share one value, read only when a subscription is made.
 */
package com.bratetra.mobile.android.lib.message.core.push.ping;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.Scheduler;

import com.bratetra.mobile.android.lib.common.utils.log.Logger;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public abstract class AlivePing {

    /**
     * Static, so setTime and either constructor overwrite the period for every instance; a running
     * schedule keeps the period it started with until the next subscription.
     */
    private static long mPeriod;

    private TimeUnit mUnit;

    private Scheduler mScheduler;

    // subscriber使用
    private Observable<Long> mPingScription;

    private Scheduler.Worker worker;

    /**
     * Set in onSubscribe; unSubscribed disposes anything only when this, the worker and the
     * Observable are all non-null.
     */
    private Disposable disposable;

    private static final String TAG = "PiePush[AlivePing]";


    public AlivePing(long period, TimeUnit unit, Scheduler scheduler) {
        mPeriod = period;
        mUnit = unit;
        mScheduler = scheduler;
    }

    public AlivePing(long period, TimeUnit unit) {
        mPeriod = period;
        mUnit = unit;
        mScheduler = io.reactivex.schedulers.Schedulers.computation();
    }


    public static void setTime(long time) {
        mPeriod = time;
    }

    /**
     * 订阅ping
     */
    private void subscribping() {
        //防止重复订阅
        unSubscribed();
        mPingScription = Observable.create(new PingSubscribe());
        mPingScription.subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Long integer) {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * 反订阅ping
     */
    private void unSubscribed() {
        if (null != mPingScription && null != worker && null != disposable) {
            Logger.logDebug(TAG,"rxjava取消订阅");
            // Disposing the worker cancels the periodic runnable, so no further ticks reach
            // doPing.
            worker.dispose();
            disposable.dispose();
        }
    }


    /**
     * 动态设置时间 步长
     */
    public void setPingTime(long t, TimeUnit unit) {
        mPeriod = t;
        mUnit = unit;
        // Resubscribing is what applies the new period and unit, because the running schedule
        // keeps its old values; initPing is not called on this path.
        subscribping();
    }

    public void startPing() {
        // Order matters: the old schedule is disposed before initPing runs and the new one starts,
        // so two schedules never tick together.
        unSubscribed();
        initPing();
        subscribping();
    }


    public void stopPing() {
        unSubscribed();
        destroyPing();
    }


    private class PingSubscribe implements ObservableOnSubscribe<Long> {
        @Override
        public void subscribe(final ObservableEmitter<Long> emitter) throws Exception {
            worker = mScheduler.createWorker();
            // The first run comes 10 mUnit after subscribing, then one every mPeriod mUnit.
            // With SECONDS and a period of 30, runs fall at 10s, 40s, 70s and so on.
            worker.schedulePeriodically(new Runnable() {
                long counter;

                @Override
                public void run() {
                    try {
                        emitter.onNext(counter);
                        boolean isAvailable = pingavailable();
                        if (isAvailable) {
                            Logger.logDebug(TAG,"current thread:" +Thread.currentThread());
                            doPing();
                        } else {
                            // Stops from inside the worker's own tick: stopPing disposes this
                            // worker and then calls destroyPing.
                            stopPing();
                        }
                    } catch (Throwable t) {
                        // An exception from the emitter or a subclass hook cancels the schedule
                        // for good; the observer never sees the error.
                        worker.dispose();
                    }
                }
            }, 10, mPeriod, mUnit);
        }

    }


    //Ping开始前 的时机
    protected abstract void initPing();


    //是否满足Ping的条件
    protected abstract boolean pingavailable();


    //如果满足条件，执行Perform Ping()
    protected abstract void doPing();


    protected abstract void destroyPing();


}
