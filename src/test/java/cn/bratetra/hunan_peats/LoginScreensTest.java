/*
 * Drives the login screen and the screens it opens under Robolectric, then checks the toasts, the
 * started intents and the values left in PrefsHelper. Each test builds a fresh activity, types
 * into fields by id, clicks, and waits with Screens.await where the result depends on a server
 * reply. SMS codes are read back per phone through Screens.smsCode, so a test has to send the code
 * and see the confirmation toast before it types that code. The tests share the Screens.Base setup
 * and the ShadowBaseApplication shadow.
 */
package cn.bratetra.hunan_peats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import cn.bratetra.hunan_peats.activity.CheckPhoneActivity;
import cn.bratetra.hunan_peats.activity.ForgetPasswordActivity;
import cn.bratetra.hunan_peats.activity.HomeActivity;
import cn.bratetra.hunan_peats.activity.LoginActivity;

import com.bratetra.mobile.android.lib.common.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The login screen and the screens it opens: SMS code, login, registration, forgotten password. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class)
public class LoginScreensTest extends Screens.Base {

    /**
     * Casts the found view to EditText, so an id naming another kind of view throws
     * ClassCastException, and an id that is not in the layout throws NullPointerException.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Looks the view up on the given activity and hands it to Screens.click. An id that is not in
     * the layout passes null.
     */
    private static void click(Activity a, int id) {
        Screens.click(a.findViewById(id));
    }

    /** J2: a registered phone gets its code; a wrong number is refused on the spot. */
    @Test
    public void smsCode() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Seven digits is too short. The refusal toast is asserted without waiting, so the check
        // happens on the spot, before any request.
        type(login, R.id.ed_username, "1380000");
        click(login, R.id.tv_sendCode);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.ed_username, "13800000002");
        click(login, R.id.tv_sendCode);
        // Sending is asynchronous, so the test waits for the confirmation toast before it asks the
        // stub for the issued code.
        Screens.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, Screens.smsCode("13800000002").length());
    }

    /** J3: phone + SMS code + the agreement ticked logs in and opens the home screen. */
    @Test
    public void logIn() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.ed_username, "13800000002");
        click(login, R.id.tv_sendCode);
        Screens.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.ed_password, Screens.smsCode("13800000002"));
        click(login, R.id.bt_login);
        // The agreement box is still unticked here. This click is refused at once, even though the
        // phone and code are valid.
        assertEquals("请查看并勾选用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.cb_xieyi)).setChecked(true);
        click(login, R.id.bt_login);
        // The login activity finishing marks the reply as handled. Only after that is the recorded
        // next activity the home screen.
        Screens.await(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A completed login leaves login_status at 2, while the logOut test in the my-tab tests
        // expects 1.
        assertEquals(2, PrefsHelper.getDefault().getInt("login_status"));
        assertEquals("王植保", PrefsHelper.getDefault().getStringOrEmpty("name"));
        assertEquals("", PrefsHelper.getDefault().getStringOrEmpty("userpwd"));  // 登录用的码不留在偏好里
    }

    /** "记住手机号": unticked, the next login screen leaves the phone empty; ticked, it fills it in. */
    @Test
    public void rememberPhone() {
        // A phone is already stored, but the remember box starts unticked, so the first screen
        // must still show an empty field.
        PrefsHelper.getDefault().putString("username", "13800000002");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("", ((EditText) login.findViewById(R.id.ed_username)).getText().toString());
        ((CheckBox) login.findViewById(R.id.cb_savephone)).setChecked(true);
        LoginActivity next = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(((CheckBox) next.findViewById(R.id.cb_savephone)).isChecked());
        assertEquals("13800000002", ((EditText) next.findViewById(R.id.ed_username)).getText().toString());
    }

    /** J7: a new phone registers with its code, name and the county of the city picked, and comes back to login filled in. */
    @Test
    public void register() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.tv_register);
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(CheckPhoneActivity.class.getName(), open.getComponent().getClassName());
        // The activity is built from the recorded intent, so it gets any extras the login screen
        // put there.
        CheckPhoneActivity check = Robolectric.buildActivity(CheckPhoneActivity.class, open).setup().get();
        Spinner city = check.findViewById(R.id.sp_city);
        // The city spinner must have entries before the province is changed, or the later wait
        // could match a list that is still loading.
        Screens.await(() -> city.getAdapter().getCount() > 0);
        city.setVisibility(View.GONE);                           // 市县的回答在下拉框重新布局之前到达
        ((Spinner) check.findViewById(R.id.sp_province)).setSelection(2);
        Screens.await(() -> "湘潭县 湘乡市".equals(Screens.items(city)));
        city.setVisibility(View.VISIBLE);
        // Once the spinner is visible again, it must keep the new list and also select the first
        // county.
        Screens.await(() -> "湘潭县 湘乡市".equals(Screens.items(city)) && "湘潭县".equals(city.getSelectedItem()));
        type(check, R.id.ed_phone, "13900000007");
        click(check, R.id.tv_sendCode);
        Screens.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = Screens.smsCode("13900000007");
        type(check, R.id.ed_verCode, code);
        type(check, R.id.et_username, "新农户");
        type(check, R.id.et_address, "黄花镇");
        click(check, R.id.tv_next_step);
        Screens.await(check::isFinishing);
        Intent back = shadowOf(check).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The intent that leads back to login carries the new phone and its code, so the rebuilt
        // login screen must show both filled in.
        LoginActivity filled = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        assertEquals("13900000007", ((EditText) filled.findViewById(R.id.ed_username)).getText().toString());
        assertEquals(code, ((EditText) filled.findViewById(R.id.ed_password)).getText().toString());
        ((CheckBox) filled.findViewById(R.id.cb_xieyi)).setChecked(true);
        click(filled, R.id.bt_login);
        Screens.await(filled::isFinishing);
        // After logging in with the new account, the county stored in preferences is the one
        // selected during registration.
        assertEquals("湘潭县", PrefsHelper.getDefault().getStringOrEmpty("county"));
    }

    /** J8: a forgotten password is reset with the SMS code; a wrong code is refused by the server. */
    @Test
    public void resetPassword() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.tv_forgetPassword);
        Intent open = shadowOf(login).getNextStartedActivity();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, open).setup().get();
        type(forget, R.id.ed_phone, "13800000004");
        click(forget, R.id.tv_sendCode);
        Screens.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Picks a code that surely differs from the issued one. If the real code is 000000 it
        // types 111111, and otherwise 000000.
        type(forget, R.id.ed_verCode, "000000".equals(Screens.smsCode("13800000004")) ? "111111" : "000000");
        type(forget, R.id.ed_password, "654321");
        click(forget, R.id.tv_next_step);
        // The wrong code is refused by the server reply, not locally, so the toast is awaited.
        Screens.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.ed_verCode, Screens.smsCode("13800000004"));
        click(forget, R.id.tv_next_step);
        Screens.await(forget::isFinishing);
        // showedToast matches any toast shown during the test, not only the latest one.
        assertTrue(ShadowToast.showedToast("密码修改成功"));
    }
}
