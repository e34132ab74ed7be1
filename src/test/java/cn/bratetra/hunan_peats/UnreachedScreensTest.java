/*
 * Starts screens that no other screen launches, building their intents by hand with the extras
 * they read. Results are checked through toasts, the next started intent, public fields of the
 * activity and, for registration, by signing in at the server afterwards. Runs with a 400dp by
 * 1400dp screen.
 */
package cn.bratetra.hunan_peats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.bratetra.hunan_peats.activity.ExpertOrderActivity;
import cn.bratetra.hunan_peats.activity.ExpertRegisterActivity;
import cn.bratetra.hunan_peats.activity.LoginActivity;
import cn.bratetra.hunan_peats.activity.SetPasswordActivity;
import cn.bratetra.hunan_peats.activity.UserRegisterActivity;
import cn.bratetra.stubs.server.PeatsServerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Screens that nothing in the app starts, started by their intents. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, qualifiers = "w400dp-h1400dp")
public class UnreachedScreensTest extends Screens.Base {

    /** J33: password twice, then the full form registers the phone at the server. */
    @Test
    public void fullRegistration() throws Exception {
        // Sends a code to a phone not yet registered (checkExist false); smsCode then reads that
        // code back from the server.
        PeatsServerListener.stub("/pestAppService/person/sendCode", "{\"phone\":\"13900000033\",\"checkExist\":\"false\"}");
        Intent open = new Intent().putExtra("enohp_resu", "13900000033").putExtra("edoc_resu", Screens.smsCode("13900000033"))
                .putExtra("ytic_resu", "长沙市").putExtra("ytnuoc_resu", "浏阳市").putExtra("sserdda_resu", "集里街道");
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, open).setup().get();
        ((EditText) set.findViewById(R.id.ed_password)).setText("123456");
        ((EditText) set.findViewById(R.id.ed_sure_password)).setText("12345");
        Screens.click(set.findViewById(R.id.tv_next_step));
        assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) set.findViewById(R.id.ed_sure_password)).setText("123456");
        Screens.click(set.findViewById(R.id.tv_next_step));
        // Once both match, the next intent carries the password alongside the extras it was given.
        Intent next = shadowOf(set).getNextStartedActivity();
        assertEquals("123456", next.getStringExtra("drowssap_resu"));

        // The form is built from that intent, so phone, code, place and password all come through.
        UserRegisterActivity form = Robolectric.buildActivity(UserRegisterActivity.class, next).setup().get();
        ((EditText) form.findViewById(R.id.ed_name)).setText("全表农户");
        ((EditText) form.findViewById(R.id.ed_address)).setText("某村");
        ((RadioButton) form.findViewById(R.id.tv_woman)).setChecked(true);
        Screens.click(form.findViewById(R.id.tv_submit));
        // The registration answer arrives off the main thread; the form finishes only after it.
        Screens.await(form::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // Signing in afterwards returns the address typed into the form, which shows the
        // registration reached the server.
        assertEquals("某村", Screens.signIn("13900000033").get("address").getAsString());   // 表上填的地址
    }

    /** J34: the expert form's corporation choice is one of four, and a second tap clears it. */
    @Test
    public void expertForm() {
        ExpertRegisterActivity form = Robolectric.setupActivity(ExpertRegisterActivity.class);
        RadioButton first = form.findViewById(R.id.radioBt1);
        RadioButton third = form.findViewById(R.id.radioBt3);
        first.performClick();
        // The first button sets corpType to 0 and the third to 1, and checking the third unchecks
        // the first.
        assertEquals("0", form.corpType);
        third.performClick();
        assertEquals("1", form.corpType);
        assertTrue(!first.isChecked() && third.isChecked());
        // A tap on the already checked button clears the choice to the empty string.
        third.performClick();
        assertEquals("", form.corpType);
    }

    /** J35: the expert directory, its three tabs and the names sorted under their letters. */
    @Test
    public void expertDirectory() {
        ExpertOrderActivity order = Robolectric.setupActivity(ExpertOrderActivity.class);
        TabLayout tabs = order.findViewById(R.id.tab_type);
        assertEquals(3, tabs.getTabCount());
        assertEquals("按作物类型", tabs.getTabAt(1).getText().toString());
        RecyclerView names = order.findViewById(R.id.rlv_address_list);
        // The list is filled after an answer from the server, so its rows show up only later.
        Screens.await(() -> names.getChildCount() > 0);
        // text joins the visible texts with " | ", so the list must open with a letter heading
        // followed by names under it; the full text is the assertion message, making a failure
        // show what was listed.
        assertTrue(Screens.text(names), Screens.text(names).startsWith("Z | 赵 | 赵"));
    }
}
