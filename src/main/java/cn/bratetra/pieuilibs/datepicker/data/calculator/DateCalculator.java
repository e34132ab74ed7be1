/*
 * Turns a PickerConfig into per-wheel ranges: the constructor resolves the bounds and clamps the
 * selected time, then each getMin/getMax returns the bound's field only when every larger field
 * already sits on that bound, otherwise the field's full natural range.
 */
package cn.bratetra.pieuilibs.datepicker.data.calculator;

import java.util.Calendar;

import cn.bratetra.pieuilibs.datepicker.config.PickerConfig;
import cn.bratetra.pieuilibs.datepicker.data.MillisDate;

/**
 * 根据最小、最大时间计算每个滚轮的取值范围，月份从1开始。
 * 最小或最大时间为0时不限制，取当前选中年份前后 NO_RANGE_YEARS 年
 */
public class DateCalculator {

    private static final int NO_RANGE_YEARS = 100;

    private MillisDate min;
    private MillisDate max;
    private MillisDate selected;

    public DateCalculator(PickerConfig config) {
        long current = config.currentDate.millis;
        long minMillis = config.minDate.millis;
        long maxMillis = config.maxDate.millis;
        Calendar calendar = Calendar.getInstance();
        // A zero bound is read as unbounded, so a real bound at millis 0 cannot be expressed; e.g.
        // a current year of 2019 gives a minimum of 1919-01-01 00:00:00.
        if (minMillis == 0) {
            calendar.setTimeInMillis(current);
            calendar.set(calendar.get(Calendar.YEAR) - NO_RANGE_YEARS, Calendar.JANUARY, 1, 0, 0, 0);
            minMillis = calendar.getTimeInMillis();
        }
        if (maxMillis == 0) {
            calendar.setTimeInMillis(current);
            // The unbounded maximum is the last second of the year, e.g. 2119-12-31 23:59:59 for a
            // current year of 2019.
            calendar.set(calendar.get(Calendar.YEAR) + NO_RANGE_YEARS, Calendar.DECEMBER, 31, 23, 59, 59);
            maxMillis = calendar.getTimeInMillis();
        }
        min = new MillisDate(minMillis);
        max = new MillisDate(maxMillis);
        // 选中时间限制在 [min, max] 之间
        selected = new MillisDate(Math.max(minMillis, Math.min(maxMillis, current)));
    }

    public MillisDate getSelectedDate() {
        return selected;
    }

    public int getMinYear() {
        return min.year;
    }

    public int getMaxYear() {
        return max.year;
    }

    public int getMinMonth(int year) {
        // E.g. with a minimum of 2020-03-15, year 2020 starts the month wheel at 3 and year 2021
        // starts it at 1.
        return isAtMinBoundary(year) ? min.month : 1;
    }

    public int getMaxMonth(int year) {
        return year == max.year ? max.month : 12;
    }

    public int getMinDay(int year, int month) {
        return isAtMinBoundary(year, month) ? min.day : 1;
    }

    public int getMaxDay(int year, int month) {
        if (year == max.year && month == max.month) {
            return max.day;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar months are 0-based, so the month is shifted down by one before getActualMaximum
        // gives the month's length, e.g. 2020 and 2 give 29.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public int getMinHour(int year, int month, int day) {
        return isAtMinBoundary(year, month, day) ? min.hour : 0;
    }

    public int getMaxHour(int year, int month, int day) {
        // The hour limit applies only on the exact maximum day; on any other day hours run from 0
        // to 23.
        return year == max.year && month == max.month && day == max.day ? max.hour : 23;
    }

    public int getMinMinute(int year, int month, int day, int hour) {
        return isAtMinBoundary(year, month, day, hour) ? min.minute : 0;
    }

    public int getMaxMinute(int year, int month, int day, int hour) {
        return year == max.year && month == max.month && day == max.day && hour == max.hour ? max.minute : 59;
    }

    public boolean isAtMinBoundary(int year) {
        return year == min.year;
    }

    /**
     * Each overload extends the previous one by a single field, so a boundary at a finer level
     * implies boundaries at every coarser one.
     */
    public boolean isAtMinBoundary(int year, int month) {
        return isAtMinBoundary(year) && month == min.month;
    }

    public boolean isAtMinBoundary(int year, int month, int day) {
        return isAtMinBoundary(year, month) && day == min.day;
    }

    public boolean isAtMinBoundary(int year, int month, int day, int hour) {
        return isAtMinBoundary(year, month, day) && hour == min.hour;
    }
}
