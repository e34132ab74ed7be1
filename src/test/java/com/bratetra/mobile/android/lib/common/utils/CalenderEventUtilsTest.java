/*
 * Tests CalenderEventUtils against a TableProvider registered under the calendar authority. An
 * event is added with a weekly repeat and an extended value, then found again by that value, and
 * its stored row is read back through the content resolver to check the title, duration and repeat
 * rule.
 */
package com.bratetra.mobile.android.lib.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 日历事件的添加与按扩展属性读回（CalendarEventPlugin 的调用方式） */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalenderEventUtilsTest {

  @Test
  public void addEventAndReadBack() {
    // Calendar URIs resolve to the in-memory TableProvider, so the event row is stored and queried
    // there.
    Robolectric.setupContentProvider(TableProvider.class, "com.android.calendar");
    Context context = RuntimeEnvironment.getApplication();
    long start = 1767225600000L; // 2026-01-01 00:00 UTC
    // The end is two hours after the start; "task-7" is the extended value later used to look the
    // event up.
    long eventId = CalenderEventUtils.addEvent(context, "巡查", "大棚", start, start + 2 * 3600000L, 10,
        CalenderEventUtils.FreqFlag.WEEKLY, "task-7");

    assertTrue(eventId > 0);
    // The lookup by extended value returns the same ID as the insert.
    assertEquals(eventId, CalenderEventUtils.findEventIdByExtendValue(context, "task-7"));
    Cursor c = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null,
        "_id = ?", new String[]{String.valueOf(eventId)}, null);
    assertTrue(c.moveToFirst());
    assertEquals("巡查", c.getString(c.getColumnIndex(CalendarContract.Events.TITLE)));
    // The two-hour span is stored as the ISO 8601 duration PT2H.
    assertEquals("PT2H", c.getString(c.getColumnIndex(CalendarContract.Events.DURATION)));
    // The repeat rule is weekly with an UNTIL limit, and the year in that limit is the same as the
    // start year.
    assertTrue(c.getString(c.getColumnIndex(CalendarContract.Events.RRULE)).startsWith("FREQ=WEEKLY;UNTIL=2026"));
    c.close();
  }
}
