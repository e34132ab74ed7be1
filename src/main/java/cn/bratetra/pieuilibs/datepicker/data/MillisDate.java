/*
 * Splits a millisecond timestamp into year, month, day, hour and minute in the default time zone,
 * keeping the original millis alongside.
 */
package cn.bratetra.pieuilibs.datepicker.data;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 毫秒时间拆成年月日时分，月份从1开始。millis 为0表示不限制
 */
public class MillisDate implements Serializable {

    public long millis;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;

    public MillisDate(long millis) {
        this.millis = millis;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        year = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so January is stored as 1.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }
}
