/*
 * Handles dates three ways: trimming a timestamp string to its date part, formatting milliseconds
 * as a Chinese year-month-day, and computing whole years of age.
 */
package cn.bratetra.hunan_peats.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式
 */
public class DateUtils {

    /**
     * "2019-10-09 08:45:49" → "2019-10-09"；不足 10 位原样返回
     */
    public static String toYmd(String time) {
        if (time == null || time.length() < 10) {
            return time;
        }
        return time.substring(0, 10);
    }

    /**
     * 毫秒 → "2019年10月09日"
     */
    public static String toYearMonthDay(long millis) {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 出生时间(毫秒) → 周岁
     */
    public static int getAgeFromBirthTime(long birthMillis) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthMillis);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // A current day of the year before the birth day of the year means this year's birthday
        // has not come yet, e.g. born on day 200 of 2000 and today day 100 of 2019 gives 18.
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        // A birth time in the future yields 0 instead of a negative age.
        return Math.max(age, 0);
    }
}
