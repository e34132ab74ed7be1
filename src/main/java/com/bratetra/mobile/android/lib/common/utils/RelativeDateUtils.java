package com.bratetra.mobile.android.lib.common.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Calendar;

public class RelativeDateUtils {

    /**
     * Returns a formatted string for the given date, relative to the current
     * date: only the time for today, the "yesterday" text and the time for
     * yesterday, otherwise the date and the time.
     */
    public static String formatRelativeDate(Context context, long time) {
        // Check today's and yesterday's date
        if (DateUtils.isToday(time)) {
            return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_TIME);
        }else  if (isYesterday(time)) {
            String yesterdayString = context.getResources().getString(R.string.yesterdayStr);
            String formatString = DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_TIME);
            return String.format("%s %s", yesterdayString, formatString);
        }
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
    }



    /**
     * 判断是否是昨天
     */
    public static boolean isYesterday(long time) {
        // Start of yesterday in the default time zone. Milliseconds are not cleared, so the start
        // can be up to 999 ms later than midnight.
        Calendar yesterdayDate = Calendar.getInstance();
        yesterdayDate.add(Calendar.DATE, -1);
        yesterdayDate.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayDate.set(Calendar.MINUTE, 0);
        yesterdayDate.set(Calendar.SECOND, 0);
        long yesterdayStartTime = yesterdayDate.getTimeInMillis();
        // The window is a fixed 86,400,000 ms, so on a daylight-saving change day the end is an
        // hour off from the next midnight.
        return (time >= yesterdayStartTime) && (time < (yesterdayStartTime + DateUtils.DAY_IN_MILLIS));
    }
}
