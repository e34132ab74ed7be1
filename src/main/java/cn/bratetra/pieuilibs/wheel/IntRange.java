package cn.bratetra.pieuilibs.wheel;

/**
 *
 * 数据列表的索引范围
 *
 */

public class IntRange {
    private int start;

    private int count;

    /**
     * 初始化数据
     */
    public IntRange() {
        this(0, 0);
    }

    /**
     *
     * 获取数据列表的大小
     * @return
     */
    public int getCount() {
        return count;
    }

    /**
     *
     * 获取数据列表的startIndex
     * @return
     */
    public int getStart() {
        return start;
    }

    /**
     *
     * 获取数据列表的最后一个索引
     * @return
     */
    public int getEnd() {
        // The end index is inclusive; e.g. start 3 and count 4 give an end of 6. A count of 0
        // gives start - 1.
        return getStart() + getCount() - 1;
    }

    /**
     * 构造方法
     *
     * @param start
     *            startIndex
     * @param count
     *            数据列表的长度
     */
    public IntRange(int start, int count) {
        this.start = start;
        this.count = count;
    }

    /**
     * 判断数据列表中的索引是否有效
     *
     * @param index
     *            索引
     * @return true 有效 false 无效
     */
    public boolean contains(int index) {
        // Both bounds are inclusive. A count of 0 or less makes every index invalid.
        return index >= getStart() && index <= getEnd();
    }

}
