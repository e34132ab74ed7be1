package cn.bratetra.pieuilibs.wheel;

/**
 * 滚轮视图点击监听接口
 *
 */
public interface OnWheelClickedListener {
    /**
     * 项目点击的时候，由子类实现该方法
     *
     * @param wheel
     *            滚轮视图
     * @param itemIndex
     *            数据索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
