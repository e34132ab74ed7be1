/*
 * Lists the wheel combinations a time picker can show.
 */
package cn.bratetra.pieuilibs.datepicker.data;

/**
 * 时间选择器的类型，决定显示哪几个滚轮
 */
public enum Type {
    // 年、月、日、时、分
    ALL,
    YEAR_MONTH_DAY,
    HOURS_MINS,
    MONTH_DAY_HOUR_MIN,
    YEAR_MONTH,
    YEAR
}
