/*
 * Exercises small app utilities, one per test, against a plain Robolectric activity: MD5 digests,
 * a count-down on a TextView driven by the main looper's clock, the loading dialog, pinyin-based
 * ordering of address entries, the toast helper and a phone-number check. Each test builds its own
 * objects. The only state reaching across calls is the activity and the dialog state that
 * LoadingUI keeps behind its static show and hide methods.
 */
package cn.bratetra.hunan_peats.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.entity.AddressListEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The utilities the screens lean on: MD5, the count-down button, the loading dialog, pinyin order, the toast, the phone check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets a fresh activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void md5() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.encrypt32("123456"));
        // The 16-character form is the middle of the 32-character digest, that is, characters 8
        // through 23 of the string above.
        assertEquals("49ba59abbe56e057", MD5Util.encrypt16("123456"));
    }

    @Test
    public void countDown() {
        TextView button = new TextView(activity);
        // The count-down runs for 60000 ms in total, and the label is expected to show the
        // remaining whole seconds.
        CountDownUtils countDown = new CountDownUtils(activity, button, 60000);
        countDown.reset();
        // Runs the first tick posted by reset, which shows 60s and makes the button unclickable.
        ShadowLooper.idleMainLooper();
        assertEquals("60s", button.getText().toString());
        assertFalse(button.isClickable());
        // Advances the looper clock by 30 seconds, so 60 - 30 = 30s is shown.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("30s", button.getText().toString());
        // stop restores the send-code text and clickability at once, without another looper pass.
        countDown.stop();
        assertEquals(activity.getString(R.string.send_vercode), button.getText().toString());
        assertTrue(button.isClickable());
    }

    @Test
    public void loadingDialog() {
        LoadingUI.showDialogForLoading(activity, "登录中", false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("登录中", ((TextView) dialog.findViewById(R.id.id_tv_loading_dialog_text)).getText().toString());
        LoadingUI.showDialogForLoading(activity, "登录中", false);   // a second request before the first is over
        Dialog second = ShadowDialog.getLatestDialog();
        // A single hide call must dismiss both the first and the second dialog.
        LoadingUI.hideDialogForLoading();
        assertFalse(dialog.isShowing());
        assertFalse(second.isShowing());
    }

    @Test
    public void pinyinOrder() {
        List<AddressListEntity> list = new ArrayList<>();
        for (String name : new String[]{"赵敏", "9号", "钱多", "孙立", "李华"}) {
            list.add(new AddressListEntity(name));
        }
        // Each entry is sorted by the first pinyin letter of its name, and the digit-led name gets
        // # and goes last: 李 L, 钱 Q, 孙 S, 赵 Z, then #.
        Collections.sort(list, new PinyinComparator());
        StringBuilder order = new StringBuilder();
        for (AddressListEntity entity : list) {
            order.append(entity.getSortLetters());
        }
        assertEquals("LQSZ#", order.toString());

        // 32 names, every other one under "#": enough for the sort to check that the order is consistent
        List<AddressListEntity> many = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            many.add(new AddressListEntity("9号"));
            many.add(new AddressListEntity("李华"));
        }
        Collections.sort(many, new PinyinComparator());
        // With 16 of each, indexes 0 to 15 must hold L and 16 to 31 must hold #, so the boundary
        // falls between index 15 and 16.
        assertEquals("L", many.get(15).getSortLetters());
        assertEquals("#", many.get(16).getSortLetters());
    }

    @Test
    public void phoneNumber() {
        assertTrue(StringUtlis.isPhoneNumer("19912345678"));
        // The string has 11 characters, one of them not a digit, so the check must fail.
        assertFalse(StringUtlis.isPhoneNumer("1|912345678"));
    }

    @Test
    public void toast() {
        ToastUtil.show(activity, "验证码已发送");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
    }
}
