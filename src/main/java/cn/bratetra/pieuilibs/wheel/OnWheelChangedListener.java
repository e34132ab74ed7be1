package cn.bratetra.pieuilibs.wheel;

/**
 * 滚轮视图监听接口
 *
 */

public interface OnWheelChangedListener {
    /**
     * 滚轮视图数据变化时，由子类实现
     *
     * @param wheel
     *            滚轮视图
     * @param oldValue
     *            旧数据索引
     * @param newValue
     *            新数据索引
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
