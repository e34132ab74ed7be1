/*
 * Callback receiving the dialog that fired and the chosen time in milliseconds.
 */
package cn.bratetra.pieuilibs.datepicker.listener;

import cn.bratetra.pieuilibs.datepicker.TimePickerDialog;

/**
 * 选中时间的回调，时间为毫秒
 */
public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
