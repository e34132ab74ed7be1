/*
 * Checks that Logger.logLine fills the format pattern from the argument array and writes exactly
 * one debug-level entry under the given tag, read back through Robolectric's ShadowLog.
 */
package com.bratetra.mobile.android.lib.common.utils.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Logger 输出一行 log（FileUtils 的调用方式） */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {

  @Test
  public void logLineWritesFormattedMessage() {
    Logger.logLine("FileUtils", "del file : %s   status= %s", new Object[]{"/data/a.zip", true});

    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FileUtils");
    assertEquals(1, logs.size());
    assertEquals(Log.DEBUG, logs.get(0).type);
    // Matching by suffix lets any prefix the logger puts before the formatted text pass. The
    // message itself is the failure text.
    assertTrue(logs.get(0).msg, logs.get(0).msg.endsWith("del file : /data/a.zip   status= true"));
  }
}
