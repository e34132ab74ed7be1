/*
 * Shows TimePickerDialog as a fragment over an AppCompat activity, turns its WheelView columns,
 * presses the confirm view and checks the millisecond value passed to the OnDateSetListener. The
 * show helper installs a callback that writes into picked, then builds, shows and idles the main
 * looper so the dialog exists before getDialog is called. The tests cover three cases: a
 * year-month-day picker bounded to roughly the last hundred years, an hours-minutes picker with
 * zero bounds, and a picker restored after its host activity is recreated.
 */
package cn.bratetra.pieuilibs.datepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.bratetra.pieuilibs.R;
import cn.bratetra.pieuilibs.datepicker.data.Type;
import cn.bratetra.pieuilibs.datepicker.listener.OnDateSetListener;
import cn.bratetra.pieuilibs.wheel.WheelView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimePickerDialogTest {

    /**
     * Set in setUp, so each test gets an activity that has already gone through setup().
     */
    private AppCompatActivity activity;
    /**
     * Written by the callback installed in show; it stays 0 until the confirm view is pressed.
     */
    private long picked;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private Dialog show(TimePickerDialog.Builder builder) {
        // The callback is set before build so that the built dialog carries it.
        builder.setCallback((dialog, millis) -> picked = millis);
        TimePickerDialog dialog = builder.build();
        dialog.show(activity.getSupportFragmentManager(), "date");
        // DialogFragment.show commits a fragment transaction that runs on the main looper. Idling
        // the looper creates the dialog, so getDialog does not return null.
        ShadowLooper.idleMainLooper();
        return dialog.getDialog();
    }

    /** 注册页的生日：只有年月日，最早100年前，最晚今天 */
    @Test
    public void birthdayPickerReportsTheChosenDay() {
        long now = System.currentTimeMillis();
        // Fifty 365-day years in milliseconds: 1000 * 3600 * 24 * 365 * 50 = 1,576,800,000,000.
        // The 1000L keeps the product in long arithmetic.
        long fiftyYears = 1000L * 3600 * 24 * 365 * 50;
        TimePickerDialog.Builder builder = new TimePickerDialog.Builder();
        builder.setType(Type.YEAR_MONTH_DAY);
        // Two fifty-year spans back from now give the hundred-year lower bound.
        builder.setMinDate(now - fiftyYears - fiftyYears);
        builder.setMaxDate(now);
        Dialog dialog = show(builder);

        WheelView year = dialog.findViewById(R.id.year);
        assertEquals(View.GONE, dialog.findViewById(R.id.hour).getVisibility());
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(now - fiftyYears - fiftyYears);
        Calendar expected = Calendar.getInstance();
        expected.setTimeInMillis(now);
        // 打开时选中今天
        assertEquals(expected.get(Calendar.YEAR) - min.get(Calendar.YEAR), year.getCurrentItem());

        // The year wheel is indexed from the minimum year, so item 2000 - minYear selects 2000.
        // For example, a minimum year of 1926 gives index 74.
        year.setCurrentItem(2000 - min.get(Calendar.YEAR));
        dialog.findViewById(R.id.tv_sure).performClick();
        ShadowLooper.idleMainLooper();

        // The day of month is parked at 1 while the year changes, so setting the year cannot roll
        // into the next month. It is then set to today's day, clamped to that month's length in
        // 2000.
        int day = expected.get(Calendar.DAY_OF_MONTH);
        expected.set(Calendar.DAY_OF_MONTH, 1);
        expected.set(Calendar.YEAR, 2000);
        expected.set(Calendar.DAY_OF_MONTH, Math.min(day, expected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // 隐藏的时、分滚轮取最小值
        expected.set(Calendar.HOUR_OF_DAY, 0);
        expected.set(Calendar.MINUTE, 0);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        assertEquals(expected.getTimeInMillis(), picked);
        // Pressing confirm also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    /** 网页 showTimePickerDialog：没给范围时 min/max 为0，表示不限制 */
    @Test
    public void hoursMinsWithoutBoundsReportsTheCurrentDate() {
        Calendar current = Calendar.getInstance();
        current.set(1995, Calendar.MARCH, 8, 14, 25, 0);
        current.set(Calendar.MILLISECOND, 0);
        TimePickerDialog.Builder builder = new TimePickerDialog.Builder();
        builder.setMinDate(0);
        builder.setMaxDate(0);
        // The current date fixes the hidden date wheels at 8 March 1995 and starts the visible
        // wheels at 14:25.
        builder.setCurrentDate(current.getTimeInMillis());
        builder.setType(Type.HOURS_MINS);
        Dialog dialog = show(builder);

        assertEquals(View.GONE, dialog.findViewById(R.id.year).getVisibility());
        ((WheelView) dialog.findViewById(R.id.minute)).setCurrentItem(40);
        // Minute item 40 must come back as minute 40, so the minute wheel starts at 0 in steps of
        // one. The date and the hour come from the current date.
        dialog.findViewById(R.id.tv_sure).performClick();

        Calendar result = Calendar.getInstance();
        result.setTimeInMillis(picked);
        assertEquals(1995, result.get(Calendar.YEAR));
        assertEquals(14, result.get(Calendar.HOUR_OF_DAY));
        assertEquals(40, result.get(Calendar.MINUTE));
    }

    /** 选择器显示时页面旋转：系统重建的选择器沿用原配置，选中的日期交给新的页面 */
    @Test
    public void recreatedPickerKeepsConfigAndReportsToNewHost() {
        // Host is the listener here. After recreate, the result must reach the new Host instance
        // returned by controller.get(), not the old one.
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        TimePickerDialog.Builder builder = new TimePickerDialog.Builder();
        builder.setType(Type.YEAR_MONTH_DAY);
        builder.setTitle("选择年龄");
        builder.setCallback(controller.get());
        builder.build().show(controller.get().getSupportFragmentManager(), "date");
        ShadowLooper.idleMainLooper();

        // recreate destroys and rebuilds the activity. The fragment manager restores the picker
        // under the same tag, so its title and type have to survive through saved state.
        controller.recreate();
        Dialog dialog = ((TimePickerDialog) controller.get().getSupportFragmentManager().findFragmentByTag("date")).getDialog();
        assertEquals("选择年龄", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.hour).getVisibility());
        dialog.findViewById(R.id.tv_sure).performClick();
        // Any nonzero value shows that the new host's onDateSet ran.
        assertNotEquals(0, controller.get().picked);
    }

    /**
     * Public and static with an implicit no-argument constructor, so the framework can instantiate
     * it again on recreate.
     */
    public static class Host extends AppCompatActivity implements OnDateSetListener {
        long picked;

        @Override
        public void onDateSet(TimePickerDialog dialog, long millis) {
            picked = millis;
        }
    }
}
