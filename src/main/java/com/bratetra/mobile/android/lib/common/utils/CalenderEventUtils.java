/*
 * Writes events into the Android calendar provider through its content URIs. addEvent picks a
 * calendar, which is the first row the provider returns or, when there is none, a new local
 * calendar inserted as a sync adapter. It then inserts the event row and, depending on its
 * arguments, an extended-property row that tags the event with a caller value and a reminder row.
 * Repeating events store an RRULE built with the google-ical RRule class plus a DURATION instead
 * of DTEND. updateEvent rewrites an event by id or falls back to addEvent, deleteEvent removes by
 * id, and findEventIdByExtendValue maps a tag back to an event id.
 */
package com.bratetra.mobile.android.lib.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.support.v4.content.ContextCompat;

import com.google.ical.values.DateValueImpl;
import com.google.ical.values.Frequency;
import com.google.ical.values.RRule;
import com.bratetra.mobile.android.lib.common.utils.log.Logger;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 系统日历多功能工具类,提供自动生成日历并添加事件,修改和删除
 */
public class CalenderEventUtils {

    // 需要 WRITE_CALENDAR、READ_CALENDAR 权限

    private static String LOG_TAG = "wbb";
    /**
     * 日历提供者URI
     */
    private static String CALENDARS_URI = "content://com.android.calendar/calendars";
    /**
     * 日历事件URI
     */
    private static String EVENTS_URI = "content://com.android.calendar/events";
    /**
     * 日历事件提醒URI
     */
    private static String REMINDERS_URI = "content://com.android.calendar/reminders";
    /**
     * 日历类别名称
     */
    private static String CALENDAR_NAME = "pacers";

    /**
     * Account name and type of the calendar that insertCalendar creates; the same pair goes into
     * the sync-adapter query parameters of that insert.
     */
    private static String ACCOUNT_NAME = "calendar-owner@mail.example";
    private static String ACCOUNT_TYPE = "com.android.pacers";
    /**
     * 日历类别显示名称
     */
    private static String CALENDAR_DISPLAY_NAME = "pacers";
    /**
     * 事件扩展表属性名
     */
    private static String EXTEND_PROPERTY_NAME = "calendars_extend_name";


    /**
     * NEVER makes a one-off event with DTEND; each other value maps to the RRule frequency of the
     * same name in buildRRule.
     */
    public enum FreqFlag {
        NEVER(1),
        DAILY(2),
        WEEKLY(3),
        MONTHLY(4),
        YEARLY(5);

        FreqFlag(int value) {}
    }

    /**
     * 给当前手机创建一个日历账户，返回新日历的ID，失败返回-1
     */
    private static long insertCalendar(Context context) {
        // The new calendar records the device default time zone, unlike the fixed zone that
        // addEvent gives its events.
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        value.put(Calendars.NAME, CALENDAR_NAME);
        value.put(Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        value.put(Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        value.put(Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_DISPLAY_NAME);
        value.put(Calendars.VISIBLE, 1);
        value.put(Calendars.CALENDAR_COLOR, Color.BLUE);
        // Owner access lets the calendar hold events written by this class.
        value.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
        value.put(Calendars.SYNC_EVENTS, 1);
        value.put(Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        value.put(Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = Uri.parse(CALENDARS_URI);
        // The provider accepts new calendars only from a sync adapter, so the URI carries
        // CALLER_IS_SYNCADAPTER plus an account name and type matching the values above.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
                .build();

        Uri result = context.getContentResolver().insert(calendarUri, value);
        // parseId reads the numeric last path segment of the returned row URI.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * 返回可用的日历账户iD
     */
    private static int getOrCreateCalendarId(Context context) {
        // Any existing calendar is reused, whatever its account; a calendar is inserted only when
        // the provider has none.
        int id = queryCalendarId(context);
        if (id >= 0) {
            return id;
        }
        long newCalendarId = insertCalendar(context);
        if (newCalendarId >= 0) {
            // Re-queries instead of returning the new id, so the result is again the first
            // calendar row, which after an insert into an empty table is the new one.
            return queryCalendarId(context);
        } else {
            return -1;
        }
    }

    /**
     * 从系统数据库得到日历账户id,默认返回数据库第一条数据,
     * 如果没有日历数据则返回－１
     */
    private static int queryCalendarId(Context context) {
        // All columns and rows, with no selection or sort order, so the calendar chosen depends on
        // the order the provider returns.
        Cursor calendarsCursor = context.getContentResolver().query(
                Uri.parse(CALENDARS_URI), null, null, null, null);
        if (calendarsCursor == null) {
            if (calendarsCursor != null) {
                calendarsCursor.close();
            }
            return -1;
        }
        try {
            if (calendarsCursor.getCount() > 0) {
                calendarsCursor.moveToFirst();
                return calendarsCursor.getInt(calendarsCursor.getColumnIndex(Calendars._ID));
            } else {
                return -1;
            }
        } finally {
            if (calendarsCursor != null) {
                calendarsCursor.close();
            }
        }
    }

    /**
     * Same query as queryCalendarId but reads ACCOUNT_NAME of the first row; an empty string when
     * the cursor is null or has no rows.
     */
    private static String queryCalendarAccountName(Context context) {
        Cursor calendarsCursor = context.getContentResolver().query(
                Uri.parse(CALENDARS_URI), null, null, null, null);
        if (calendarsCursor == null) {
            if (calendarsCursor != null) {
                calendarsCursor.close();
            }
            return "";
        }
        try {
            if (calendarsCursor.getCount() > 0) {
                calendarsCursor.moveToFirst();
                return calendarsCursor.getString(calendarsCursor.getColumnIndex(Calendars.ACCOUNT_NAME));
            } else {
                return "";
            }
        } finally {
            if (calendarsCursor != null) {
                calendarsCursor.close();
            }
        }
    }

    /**
     * Reads ACCOUNT_TYPE of the first calendar row, with the same empty-string cases as
     * queryCalendarAccountName.
     */
    private static String queryCalendarAccountType(Context context) {
        Cursor calendarsCursor = context.getContentResolver().query(
                Uri.parse(CALENDARS_URI), null, null, null, null);
        if (calendarsCursor == null) {
            if (calendarsCursor != null) {
                calendarsCursor.close();
            }
            return "";
        }
        try {
            if (calendarsCursor.getCount() > 0) {
                calendarsCursor.moveToFirst();
                return calendarsCursor.getString(calendarsCursor.getColumnIndex(Calendars.ACCOUNT_TYPE));
            } else {
                return "";
            }
        } finally {
            if (calendarsCursor != null) {
                calendarsCursor.close();
            }
        }
    }

    /**
     * 向系统日历中添加一个日历事件
     *
     * @param title         事件标题
     * @param content       事件内容
     * @param startTime     开始时间(毫秒)
     * @param endTime       结束时间(毫秒)，重复事件时作为重复截止日期
     * @param alertTime     提前提醒的分钟数，小于0时不添加提醒
     * @param freqFlag      重复周期
     * @param extendPropVal 扩展属性值
     * @return 事件id，失败返回-1
     */
    @SuppressLint("MissingPermission")
    public static long addEvent(Context context, String title, String content, long startTime, long endTime, int alertTime, FreqFlag freqFlag, String extendPropVal) {
        // A null context gives -1 before any provider access.
        if (context == null) {
            return -1;
        }
        int cId = getOrCreateCalendarId(context);
        if (cId < 0) {
            return -1;
        }
        ContentValues event = new ContentValues();
        event.put(Events.TITLE, title);
        event.put(Events.DESCRIPTION, content);
        event.put(Events.CALENDAR_ID, cId);
        // startTime and endTime are epoch milliseconds, stored as given.
        event.put(Events.DTSTART, startTime);
        // For repeating events, endTime has two uses: its date becomes the UNTIL date of the rule,
        // and its time of day sets the end of each occurrence.
        if (freqFlag == FreqFlag.NEVER) {
            event.put(Events.DTEND, endTime);
        } else {
            // Repeat rule ends on the calendar date of endTime, taken in the device default zone.
            String repeatString = buildRRule(freqFlag, endTime);
            Logger.logLine(LOG_TAG, repeatString, new Object[0]);
            // For a repeat from 09:30 to 11:10, DURATION is "PT100M" and no DTEND is written.
            event.put(Events.DURATION, buildDuration(startTime, endTime));
            event.put(Events.RRULE, repeatString);
        }

        event.put(Events.HAS_ALARM, 1);
        // The event zone is a fixed ID, independent of the device default zone that buildRRule and
        // buildDuration use to read endTime.
        event.put(Events.EVENT_TIMEZONE, "Asia/Shanghai"); //时区
        // 添加事件
        Uri newEvent = context.getContentResolver().insert(Uri.parse(EVENTS_URI), event);

        // the insert failed
        if (newEvent == null) {
            return -1;
        }

        // The last path segment is the new row id, the same number that ContentUris.parseId reads
        // for the reminder below.
        long eventId = Long.parseLong(newEvent.getLastPathSegment());
        Logger.logLine(LOG_TAG, "eventId:" + eventId, new Object[0]);

        // 扩展属性
        if (extendPropVal != null && !extendPropVal.isEmpty()) {
            ContentValues extvalues = new ContentValues();
            extvalues.put(CalendarContract.ExtendedProperties.EVENT_ID, eventId);
            extvalues.put(CalendarContract.ExtendedProperties.NAME, EXTEND_PROPERTY_NAME);
            extvalues.put(CalendarContract.ExtendedProperties.VALUE, extendPropVal);

            // ExtendedProperties rows are written through a sync-adapter URI, here with the
            // account of the first calendar row, read the way queryCalendarId reads the id.
            Uri extPropertiesUri = buildSyncAdapterUri(CalendarContract.ExtendedProperties.CONTENT_URI,
                    queryCalendarAccountName(context), queryCalendarAccountType(context));
            Uri ext = context.getContentResolver().insert(extPropertiesUri, extvalues);
            // Like a failed reminder below: -1, and the event already inserted stays.
            if (ext == null) {
                return -1;
            }
            long extId = Long.parseLong(ext.getLastPathSegment());
            Logger.logLine(LOG_TAG, "insert extendId:" + extId, new Object[0]);
        }

        // 添加第一个提醒
        if (alertTime >= 0) {
            ContentValues reminderValues = new ContentValues();
            reminderValues.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
            reminderValues.put(CalendarContract.Reminders.MINUTES, alertTime);
            reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            Uri newReminder = context.getContentResolver().insert(Uri.parse(REMINDERS_URI), reminderValues);
            if (newReminder == null) {
                return -1;
            }
        }
        // Reached only when every insert attempted above returned a row URI.
        return eventId;
    }

    /**
     * 重复事件每次的时长。Only the times of day are compared, so dates are ignored; an end before
     * the start runs past midnight. For example, 09:30 to 11:10 gives "PT100M", 22:00 to 01:00
     * gives "PT3H".
     */
    private static String buildDuration(long startTime, long endTime) {
        Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(startTime);
        int beginM = cl.get(Calendar.HOUR_OF_DAY) * 60 + cl.get(Calendar.MINUTE);
        cl.setTimeInMillis(endTime);
        int endM = cl.get(Calendar.HOUR_OF_DAY) * 60 + cl.get(Calendar.MINUTE);
        // Adding one day before the modulo keeps the difference non-negative: 22:00 is 1320 and
        // 01:00 is 60, so (60 - 1320 + 1440) % 1440 = 180.
        int minutes = (endM - beginM + 24 * 60) % (24 * 60);
        // Whole hours use the hour form, other values minutes; equal start and end times give 0
        // minutes and so "PT0H".
        return minutes % 60 == 0 ? String.format("PT%dH", minutes / 60) : String.format("PT%dM", minutes);
    }

    /**
     * 根据重复周期标记和截止时间，构造重复规则
     */
    private static String buildRRule(FreqFlag freqFlag, long endTime) {
        // Only frequency and UNTIL are set, so the interval and the weekday or month day come from
        // the library defaults and DTSTART.
        RRule rule = new RRule();
        if (freqFlag == FreqFlag.DAILY) {
            rule.setFreq(Frequency.DAILY);
        } else if (freqFlag == FreqFlag.WEEKLY) {
            rule.setFreq(Frequency.WEEKLY);
        } else if (freqFlag == FreqFlag.MONTHLY) {
            rule.setFreq(Frequency.MONTHLY);
        } else if (freqFlag == FreqFlag.YEARLY) {
            rule.setFreq(Frequency.YEARLY);
        } else { //默认每天
            rule.setFreq(Frequency.DAILY);
        }
        Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(endTime);
        // UNTIL holds a date without a time; Calendar counts months from 0, hence the + 1.
        rule.setUntil(new DateValueImpl(cl.get(Calendar.YEAR), cl.get(Calendar.MONTH) + 1, cl.get(Calendar.DATE)));
        // 去掉 "RRULE:" 前缀
        return rule.toIcal().split(":")[1];
    }

    /**
     * 更新系统日历事件
     * <p>
     * eventId < 0 时新增事件并返回其结果，否则返回更新的行数
     */
    public static int updateEvent(Context context, long eventId, String title, String body, long startTime, long endTime, int alertTime, FreqFlag freqFlag, String extendPropVal) {
        // The returned event id is narrowed to int.
        if (eventId < 0) { //添加
            return (int) addEvent(context, title, body, startTime, endTime, alertTime, freqFlag, extendPropVal);
        }
        // Calendar id and time zone are not written, so the row keeps what addEvent stored.
        ContentValues values = new ContentValues();
        values.put(Events.TITLE, title);
        values.put(Events.DESCRIPTION, body);
        values.put(Events.DTSTART, startTime);
        if (freqFlag == FreqFlag.NEVER) {
            values.put(Events.DTEND, endTime);
        } else {
            String repeatString = buildRRule(freqFlag, endTime);
            values.put(Events.DURATION, buildDuration(startTime, endTime));
            values.put(Events.RRULE, repeatString);
        }
        // The id is appended to the events URI, so the update touches that one row without a
        // selection.
        Uri updateUri = ContentUris.withAppendedId(Uri.parse(EVENTS_URI), eventId);
        int rows = context.getContentResolver().update(updateUri, values, null, null);
        Logger.logLine(LOG_TAG, "update:" + rows, new Object[0]);
        // Reminders are changed only when the event row was updated and alertTime is above 0.
        // Every existing reminder of the event is updated; none is added if the event has none.
        if ((rows > 0) && (alertTime > 0)) {
            ContentValues reminderValues = new ContentValues();
            reminderValues.put(CalendarContract.Reminders.MINUTES, alertTime);
            reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // The event id, as text, fills the placeholder of the selection below.
            String[] params = new String[]{String.valueOf(eventId)};

            // From API 23 the runtime WRITE_CALENDAR grant is checked first and, if missing,
            // reminders are left unchanged without error; older versions update directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //Marshmallow
                if ((ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED)) {
                    int reminderRows = context.getContentResolver().update(CalendarContract.Reminders.CONTENT_URI,
                            reminderValues, "(" + CalendarContract.Reminders.EVENT_ID + " = ?)", params);
                    Logger.logLine(LOG_TAG, "updateReminder:" + reminderRows, new Object[0]);
                }
            } else {
                //pre-Marshmallow
                int reminderRows = context.getContentResolver().update(CalendarContract.Reminders.CONTENT_URI,
                        reminderValues, "(" + CalendarContract.Reminders.EVENT_ID + " = ?)", params);
                Logger.logLine(LOG_TAG, "updateReminder:" + reminderRows, new Object[0]);
            }
        }
        // Returns the event row count, not the reminder count.
        return rows;
    }

    /**
     * 删除对应id的日历事件
     */
    public static int deleteEvent(Context context, int calendarEventId) {
        // Returns -1 when the context is null, the cursor is null or there are no events.
        // Otherwise the same id is deleted once per event row until a delete removes it, and the
        // count from the last delete call is returned.
        if (context == null) {
            return -1;
        }
        // Starting at -1 makes the loop run at least once when there is an event.
        int rows = -1;
        Cursor eventCursor = context.getContentResolver().query(
                Uri.parse(EVENTS_URI), null, null, null, null);
        if (eventCursor == null) {
            if (eventCursor != null) {
                eventCursor.close();
            }
            return -1;
        }
        try {
            if (eventCursor.getCount() > 0) {
                // With three event rows and an id matching none, three deletes each return 0 and 0
                // is returned; if the first delete removes the row, the loop stops after it.
                eventCursor.moveToFirst();
                // 删掉后即停，再删同一个id只会得到0
                while (rows <= 0 && !eventCursor.isAfterLast()) {
                    // Cursor rows are only counted, never read; every pass deletes the same
                    // calendarEventId.
                    Uri deleteUri = ContentUris.withAppendedId(Uri.parse(EVENTS_URI), calendarEventId);
                    rows = context.getContentResolver().delete(deleteUri, null, null);
                    Logger.logLine(LOG_TAG, "delete rows:" + rows, new Object[0]);
                    eventCursor.moveToNext();
                }
            }
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
        return rows;
    }

    /**
     * 根据扩展属性值获取对应的事件id
     *
     * @param extendValue 扩展属性值
     * @return Calendar_EventId | -1
     */
    public static long findEventIdByExtendValue(Context context, String extendValue) {
        Uri dataUri = CalendarContract.ExtendedProperties.CONTENT_URI;
        // Matches on VALUE alone, not on NAME, so a value stored under any property name counts.
        String selection = "(" + CalendarContract.ExtendedProperties.VALUE + " = ?)";
        // 通过扩展属性值查询对应事件的id
        String[] selectionArgs = new String[]{String.valueOf(extendValue)};
        Cursor extCursor = context.getContentResolver().query(dataUri, null, selection, selectionArgs, null);
        long extEventId = -1;
        try {
            // When several rows match, the event id of the last row wins; with no match or a null
            // cursor the result stays -1.
            while (extCursor != null && extCursor.moveToNext()) {
                extEventId = extCursor.getLong(extCursor.getColumnIndex(CalendarContract.ExtendedProperties.EVENT_ID));
                String value = extCursor.getString(extCursor.getColumnIndex(CalendarContract.ExtendedProperties.VALUE));
                Logger.logLine(LOG_TAG, "eventId:" + extEventId, new Object[0]);
                Logger.logLine(LOG_TAG, "extendValue:" + value, new Object[0]);
            }
        } finally {
            if (extCursor != null) {
                extCursor.close();
            }
        }
        return extEventId;
    }

    /**
     * 系统日历事件账户参数化
     */
    static Uri buildSyncAdapterUri(Uri uri, String accountName, String accountType) {
        // Adds the sync-adapter flag and the account to any provider URI; addEvent uses it for
        // ExtendedProperties inserts.
        return uri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();
    }
}
