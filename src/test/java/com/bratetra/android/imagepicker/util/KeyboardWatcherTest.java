/*
 * Checks KeyboardWatcher by faking the window's visible frame: the content view is laid out at
 * 480×800 and reports a visible height of 800 minus the current keyboard value, and each
 * dispatched global layout lets the watcher compare the two. The listener records events so their
 * order and sizes can be asserted.
 */
package com.bratetra.android.imagepicker.util;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyboardWatcherTest {

    /** 键盘弹出时窗口可见区域比内容区矮一个键盘高，收起后一样高 */
    @Test
    public void reportsKeyboardShownThenHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Mutable keyboard height read by the overridden frame; the test changes it between
        // layouts.
        final int[] keyboard = {0};
        View content = new View(activity) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect outRect) {
                outRect.set(0, 0, 480, 800 - keyboard[0]);
            }
        };
        // Robolectric runs no real layout pass here, so the explicit layout fixes the content
        // height at 800.
        content.layout(0, 0, 480, 800);
        final List<String> events = new ArrayList<>();
        KeyboardWatcher.watch(content, 1).setListener(new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onShown(int direction, int size) {
                events.add("shown " + size);
            }

            @Override
            public void onHidden(int direction) {
                events.add("hidden");
            }
        });

        // A 500 px keyboard leaves a visible height of 300 against 800, which the watcher reports
        // as shown with size 500.
        keyboard[0] = 500;
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        keyboard[0] = 0;
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        // One layout each way yields exactly one shown event and then one hidden, with no repeats.
        assertEquals(Arrays.asList("shown 500", "hidden"), events);
    }
}
