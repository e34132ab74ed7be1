/*
 * Checks two small helpers: PrefsHelper values written through getDefault can be read through
 * getInstance, and RelativeDateUtils labels a time on the previous day with the yesterday prefix.
 */
package com.bratetra.mobile.android.lib.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** PrefsHelper 存取与“昨天”的相对日期 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilsTest {

  @Test
  public void prefsKeptAndReadBack() {
    // PrefsHelper must be initialised with a context before getDefault or getInstance is used.
    PrefsHelper.init(RuntimeEnvironment.getApplication());
    // 登录时经 getDefault 写入，修改城市/密码时经 getInstance 读取
    PrefsHelper.getDefault().putString("city", "长沙市");
    PrefsHelper.getDefault().putLong("userid", 42L);

    assertEquals("长沙市", PrefsHelper.getInstance().getString("city"));
    // A key that was never written reads as an empty string.
    assertEquals("", PrefsHelper.getInstance().getString("county"));
    // getValue returns an Object, so the value is compared as text and its boxed type does not
    // matter.
    assertEquals("42", String.valueOf(PrefsHelper.getInstance().getValue("userid")));
  }

  @Test
  public void yesterdayString() {
    Calendar yesterday = Calendar.getInstance();
    yesterday.add(Calendar.DATE, -1);
    // Noon keeps the time well away from midnight, so it stays on the previous calendar day.
    yesterday.set(Calendar.HOUR_OF_DAY, 12);
    String text = RelativeDateUtils.formatRelativeDate(RuntimeEnvironment.getApplication(), yesterday.getTimeInMillis());
    assertTrue(text, text.startsWith("昨天 "));
  }
}
