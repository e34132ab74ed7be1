package cn.bratetra.pieuilibs.wheel;

/**
 * 滚轮视图的滚动监听接口
 *
 */
public interface OnWheelScrollListener {
    /**
     * 滚轮滚动开始的时候，由子类实现该方法
     *
     * @param wheel
     *            滚轮视图
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚轮滚动结束的时候，由子类实现该方法
     *
     * @param wheel
     *            滚轮视图
     */
    void onScrollingFinished(WheelView wheel);
}
