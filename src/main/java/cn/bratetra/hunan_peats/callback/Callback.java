/*
 * A single no-argument hook that is called when some work completes.
 */
package cn.bratetra.hunan_peats.callback;

public interface Callback {
    void onComplete();
}
