/*
 * Drives five wheels (year, month, day, hour, minute) whose ranges come from a DateCalculator
 * built on the picker config. A wheel's value is its current index plus a minimum, and that
 * minimum depends on the values of the wheels above it. Construction binds the views, hides wheels
 * by picker type, fills the year wheel, then fills each lower wheel from month down to minute,
 * placing it on the calculator's selected date. Moving any wheel rebuilds the adapter of every
 * wheel below it through listeners. Hidden wheels skip their rebuild.
 */
package cn.bratetra.pieuilibs.datepicker;

import android.content.Context;
import android.view.View;

import cn.bratetra.pieuilibs.R;
import cn.bratetra.pieuilibs.datepicker.config.PickerConfig;
import cn.bratetra.pieuilibs.datepicker.utils.WheelVisibilityHelper;
import cn.bratetra.pieuilibs.datepicker.data.calculator.DateCalculator;
import cn.bratetra.pieuilibs.wheel.OnWheelChangedListener;
import cn.bratetra.pieuilibs.wheel.WheelView;
import cn.bratetra.pieuilibs.wheel.adapters.NumericWheelAdapter;

import java.util.Calendar;

public class DateWheelController {
    WheelView yearWheel;
    WheelView monthWheel;
    WheelView dayWheel;
    WheelView hourWheel;
    WheelView minuteWheel;

    NumericWheelAdapter yearAdapter;
    NumericWheelAdapter monthAdapter;
    NumericWheelAdapter dayAdapter;
    NumericWheelAdapter hourAdapter;
    NumericWheelAdapter minuteAdapter;

    PickerConfig config;
    DateCalculator calculator;
    Context context;

    /**
     * Requires root to contain wheels with the five ids used in bindViews. The wheels are filled
     * and positioned by the time the constructor returns.
     */
    public DateWheelController(View root, PickerConfig config) {
        this.config = config;
        calculator = new DateCalculator(config);
        context = root.getContext();
        init(root);
    }

    void bindViews(View root) {
        yearWheel = (WheelView) root.findViewById(R.id.year);
        monthWheel = (WheelView) root.findViewById(R.id.month);
        dayWheel = (WheelView) root.findViewById(R.id.day);
        hourWheel = (WheelView) root.findViewById(R.id.hour);
        minuteWheel = (WheelView) root.findViewById(R.id.minute);

        yearWheel.setVisibleItems(5);
        monthWheel.setVisibleItems(5);
        dayWheel.setVisibleItems(5);
        hourWheel.setVisibleItems(5);
        minuteWheel.setVisibleItems(5);

        // A type not matched here leaves all five wheels visible.
        switch (config.type) {
            case HOURS_MINS:
                WheelVisibilityHelper.hideWheels(yearWheel, monthWheel, dayWheel);
                break;
            case YEAR:
                WheelVisibilityHelper.hideWheels(monthWheel, dayWheel, hourWheel, minuteWheel);
                break;
            case MONTH_DAY_HOUR_MIN:
                WheelVisibilityHelper.hideWheels(yearWheel);
                break;
            case YEAR_MONTH:
                WheelVisibilityHelper.hideWheels(dayWheel, hourWheel, minuteWheel);
                break;
            case YEAR_MONTH_DAY:
                WheelVisibilityHelper.hideWheels(hourWheel, minuteWheel);
                break;
        }

        // Each wheel notifies every wheel below it, not just the next one, so a year change
        // rebuilds the month, day, hour and minute adapters directly.
        yearWheel.addChangingListener(monthChangedListener);
        yearWheel.addChangingListener(dayChangedListener);
        yearWheel.addChangingListener(hourChangedListener);
        yearWheel.addChangingListener(minuteChangedListener);

        monthWheel.addChangingListener(dayChangedListener);
        monthWheel.addChangingListener(hourChangedListener);
        monthWheel.addChangingListener(minuteChangedListener);

        dayWheel.addChangingListener(hourChangedListener);
        dayWheel.addChangingListener(minuteChangedListener);

        hourWheel.addChangingListener(minuteChangedListener);
    }

    /**
     * Order matters here. Each update reads the wheels above it through the getters, so those
     * wheels must already be filled and positioned.
     */
    public void init(View root) {
        bindViews(root);
        initYearWheel();
        updateMonthWheel();
        updateDayWheel();
        updateHourWheel();
        updateMinuteWheel();
    }

    /**
     * The minute minimum depends on year, month, day and hour, so this calls every higher getter,
     * and each of those recomputes the ones above it. Example: a minimum of 30 with index 5 gives
     * minute 35.
     */
    public int getMinute() {
        int year = getYear();
        int month = getMonth();
        int day = getDay();
        int hour = getHour();
        return minuteWheel.getCurrentItem() + calculator.getMinMinute(year, month, day, hour);
    }

    /**
     * Months are 1-based here, as submitDate subtracts one for Calendar. Example: a minimum month
     * of 3 with index 2 gives 5.
     */
    public int getMonth() {
        int year = getYear();
        return monthWheel.getCurrentItem() + calculator.getMinMonth(year);
    }

    public int getYear() {
        return yearWheel.getCurrentItem() + calculator.getMinYear();
    }

    /**
     * Rebuilds the day adapter, then selects the calculator's selected day as an offset from the
     * minimum. Example: day 15 with minimum 1 gives index 14. In this class it is called only from
     * init; the listeners call updateDayAdapter alone.
     */
    void updateDayWheel() {
        updateDayAdapter();
        int newYear = getYear();
        int month = getMonth();
        int minDay = calculator.getMinDay(newYear, month);
        dayWheel.setCurrentItem(calculator.getSelectedDate().day - minDay);
        dayWheel.setCyclic(config.cyclic);
    }

    void updateHourWheel() {
        updateHourAdapter();
        int newYear = getYear();
        int month = getMonth();
        int day = getDay();
        int minHour = calculator.getMinHour(newYear, month, day);
        hourWheel.setCurrentItem(calculator.getSelectedDate().hour - minHour);
        hourWheel.setCyclic(config.cyclic);
    }

    void updateMinuteWheel() {
        updateMinuteAdapter();
        int newYear = getYear();
        int month = getMonth();
        int day = getDay();
        int hour = getHour();
        int minMinute = calculator.getMinMinute(newYear, month, day, hour);
        minuteWheel.setCurrentItem(calculator.getSelectedDate().minute - minMinute);
        minuteWheel.setCyclic(config.cyclic);
    }

    void updateMonthWheel() {
        updateMonthAdapter();
        int newYear = getYear();
        int minMonth = calculator.getMinMonth(newYear);
        monthWheel.setCurrentItem(calculator.getSelectedDate().month - minMonth);
        monthWheel.setCyclic(config.cyclic);
    }

    /**
     * Each listener ignores the old and new indexes and recomputes the lower wheel's range from
     * the current positions of all wheels above it.
     */
    OnWheelChangedListener monthChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            updateMonthAdapter();
        }
    };

    OnWheelChangedListener dayChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            updateDayAdapter();
        }
    };

    OnWheelChangedListener hourChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            updateHourAdapter();
        }
    };

    OnWheelChangedListener minuteChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            updateMinuteAdapter();
        }
    };

    /**
     * The year range does not depend on other wheels, so it is built once with no update method.
     * Example: selected year 2024 with minimum 2020 gives index 4.
     */
    void initYearWheel() {
        int minYear = calculator.getMinYear();
        int maxYear = calculator.getMaxYear();
        yearAdapter = new NumericWheelAdapter(context, minYear, maxYear, "%02d", config.yearUnit);
        yearAdapter.setConfig(config);
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCurrentItem(calculator.getSelectedDate().year - minYear);
    }

    void updateDayAdapter() {

        // A hidden wheel is skipped, so no adapter is built for it.
        if(dayWheel.getVisibility()==View.GONE){
            return;
        }

        int newYear = getYear();
        int month = getMonth();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + yearWheel.getCurrentItem());
        calendar.set(Calendar.MONTH, month);
        int maxDay = calculator.getMaxDay(newYear, month);
        int minDay = calculator.getMinDay(newYear, month);

        dayAdapter = new NumericWheelAdapter(context, minDay, maxDay, "%02d", config.dayUnit);
        dayAdapter.setConfig(config);
        dayWheel.setViewAdapter(dayAdapter);

        // When the calculator reports the minimum boundary for this year and month, the selection
        // moves to the first item with animation; otherwise the index is kept.
        if (calculator.isAtMinBoundary(newYear, month)) {
            dayWheel.setCurrentItem(0, true);
        }

        int currentItems = dayAdapter.getItemsCount();

        // Clamps the index when the new range is shorter. Example: index 30 (day 31) moving to a
        // range 1..30 gives 30 items, so the index becomes 29, which is day 30.
        if (dayWheel.getCurrentItem() >= currentItems) {
            dayWheel.setCurrentItem(currentItems - 1, true);
        }
    }

    void updateHourAdapter() {

        if(hourWheel.getVisibility()==View.GONE){
            return;
        }

        int newYear = getYear();
        int month = getMonth();
        int day = getDay();
        int minHour = calculator.getMinHour(newYear, month, day);
        int maxHour = calculator.getMaxHour(newYear, month, day);

        hourAdapter = new NumericWheelAdapter(context, minHour, maxHour, "%02d", config.hourUnit);
        hourAdapter.setConfig(config);
        hourWheel.setViewAdapter(hourAdapter);

        if (calculator.isAtMinBoundary(newYear, month, day)) {
            // Unlike the day wheel, this repositions without animation.
            hourWheel.setCurrentItem(0, false);
        }
    }

    void updateMinuteAdapter() {

        if(minuteWheel.getVisibility()==View.GONE){
            return;
        }

        int newYear = getYear();
        int month = getMonth();
        int day = getDay();

        int hour = getHour();
        int minMinute = calculator.getMinMinute(newYear, month, day, hour);
        int maxMinute = calculator.getMaxMinute(newYear, month, day, hour);

        minuteAdapter = new NumericWheelAdapter(context, minMinute, maxMinute, "%02d", config.minuteUnit);
        minuteAdapter.setConfig(config);
        minuteWheel.setViewAdapter(minuteAdapter);

        // The boundary check includes the hour, so the minute wheel resets to its first item only
        // when all four higher fields sit at the minimum.
        if (calculator.isAtMinBoundary(newYear, month, day, hour)) {
            minuteWheel.setCurrentItem(0, false);
        }
    }

    void updateMonthAdapter() {

        if(monthWheel.getVisibility()==View.GONE){
            return;
        }

        int newYear = getYear();
        int minMonth = calculator.getMinMonth(newYear);
        int maxMonth = calculator.getMaxMonth(newYear);

        monthAdapter = new NumericWheelAdapter(context, minMonth, maxMonth, "%02d", config.monthUnit);
        monthAdapter.setConfig(config);
        monthWheel.setViewAdapter(monthAdapter);

        // The month resets to its first item only for a year at the calculator's minimum boundary.
        if (calculator.isAtMinBoundary(newYear)) {
            monthWheel.setCurrentItem(0, false);
        }
    }

    public int getHour() {
        int year = getYear();
        int month = getMonth();
        int day = getDay();
        // Example: a minimum hour of 8 with index 3 gives hour 11.
        return hourWheel.getCurrentItem() + calculator.getMinHour(year, month, day);
    }

    public int getDay() {
        int year = getYear();
        int month = getMonth();
        return dayWheel.getCurrentItem() + calculator.getMinDay(year, month);
    }
}
