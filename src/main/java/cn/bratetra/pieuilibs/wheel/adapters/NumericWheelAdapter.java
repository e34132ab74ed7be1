/*
 * Maps wheel indices to consecutive integers from minValue to maxValue and renders each one as
 * text with an optional format and unit. The text colour comes from a PickerConfig supplied after
 * construction.
 */
package cn.bratetra.pieuilibs.wheel.adapters;

import android.content.Context;

import cn.bratetra.pieuilibs.datepicker.config.PickerConfig;

/**
 * 数字滚轮的数据：从 minValue 到 maxValue，按 format 格式化后加上单位
 */
public class NumericWheelAdapter {

    private Context context;
    private int minValue;
    private int maxValue;
    private String format;
    private String unit;
    private PickerConfig config;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format, String unit) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.unit = unit;
    }

    public void setConfig(PickerConfig config) {
        this.config = config;
    }

    public int getItemsCount() {
        // Both bounds are inclusive, so 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }

    /**
     * 第 index 项的文字，例如 "%02d" 加 "月" 得到 "03月"
     */
    public String getItemText(int index) {
        // Index 0 is minValue, so index 2 with minValue 1 shows 3. A null format falls back to
        // plain decimal, and a null unit adds nothing.
        String text = format != null ? String.format(format, minValue + index) : String.valueOf(minValue + index);
        return unit != null ? text + unit : text;
    }

    /**
     * 项目文字颜色，取自配置的 itemColor
     */
    public int getTextColor() {
        // Reads config directly, so setConfig must be called before the wheel draws.
        return config.itemColor;
    }
}
