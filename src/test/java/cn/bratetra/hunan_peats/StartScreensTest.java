/*
 * Robolectric tests of the launcher and the login screen, each built from a Screens helper and a
 * Robolectric shadow. Every test sets up an activity and lets the main looper run with
 * Screens.await until a condition holds, because server answers arrive on other threads. It then
 * reads what the shadows recorded: the next started intent, the latest dialog or toast, or a
 * WebView's loaded URL. Screens.Base gives each test a fresh default EventBus and no PrefsHelper
 * left over, and ShadowBaseApplication keeps onTerminate from ending the test JVM.
 */
package cn.bratetra.hunan_peats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import cn.bratetra.hunan_peats.activity.HomeActivity;
import cn.bratetra.hunan_peats.activity.LoginActivity;
import cn.bratetra.hunan_peats.activity.SplashActivity;
import cn.bratetra.hunan_peats.activity.UserAgreementActivity;
import cn.bratetra.hunan_peats.base.BaseActivity;
import cn.bratetra.hunan_peats.receiver.NetWorkChangeEvent;

import com.bratetra.mobile.android.lib.common.utils.permission.RxPermissions;

import com.bratetra.mobile.android.lib.common.utils.PrefsHelper;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher and what every screen does at start and in the background. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class)
public class StartScreensTest extends Screens.Base {

    /** J1: a kept session whose token the server still knows goes straight to the home screen; a stale one to login. */
    @Test
    public void resumeSession() throws Exception {
        // signIn writes the token, user id and login status into the default prefs before the
        // splash starts, so the splash finds a kept session to check.
        Screens.signIn("13800000001");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The splash finishes only once the token check has answered off the main thread, so a
        // single idle of the looper would not be enough.
        Screens.await(splash::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Only the token is overwritten; the rest of the stored session stays, so the second run
        // differs from the first just in a token the server rejects.
        PrefsHelper.getDefault().putString("token", "stale");
        SplashActivity again = Robolectric.setupActivity(SplashActivity.class);
        Screens.await(again::isFinishing);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** J4: the five permissions are asked for; refused for good, a dialog leads to the settings. */
    @Test
    public void permissionsAsked() {
        // Setting up the login screen starts the permission request; the RxPermissions fragment
        // must be attached before the test can hand it a result.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        Screens.await(() -> login.getFragmentManager().findFragmentByTag("RxPermissions") != null);
        RxPermissions.RequestFragment asker = (RxPermissions.RequestFragment) login.getFragmentManager().findFragmentByTag("RxPermissions");
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Answers the request as the system would, with all five permissions denied in the same
        // order as they were asked.
        asker.onRequestPermissionsResult(42, asked, refused);
        // Waits for a dialog holding this exact text; checking the text keeps an earlier dialog of
        // the same screen, such as the integrity dialog, from satisfying the wait.
        Screens.await(() -> ShadowDialog.getLatestDialog() != null
                && Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "需要获取相应权限，否则您的应用将无法正常使用!") != null);
        // find matches the exact text of a visible TextView, and a Button is a TextView, so this
        // finds the dialog's button by its label.
        Screens.click(Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定了"));
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
    }

    /** J5: without the app's signing certificate the login screen shows the integrity dialog, which cannot be closed. */
    @Test
    public void integrityChecksShown() {
        // setupActivity runs create, start and resume before returning, so the integrity dialog is
        // already the latest alert dialog without waiting.
        Robolectric.setupActivity(LoginActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("签名校验未通过,请从正规渠道下载APP", shadowOf(dialog).getMessage().toString());
        // Not cancelable, so neither back nor a touch outside can dismiss it.
        assertTrue(!shadowOf(dialog).isCancelable());
    }

    /** J6: the agreement link opens the agreement page from the app's assets. */
    @Test
    public void userAgreement() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        Screens.click(login.findViewById(R.id.tv_xieyi));
        Intent open = shadowOf(login).getNextStartedActivity();
        // The page is built from the very intent the login screen started, so whatever extras that
        // intent carries reach it.
        UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, open).setup().get();
        // The WebView shadow records the URL of the last load, here an asset path.
        String url = shadowOf((WebView) page.findViewById(R.id.wv_xieyi)).getLastLoadedUrl();
        assertEquals("file:///android_asset/服务协议.html", url);
        try (InputStream in = page.getAssets().open("服务协议.html")) {
            // With the delimiter \A the scanner returns the whole stream as one token, so contains
            // looks at the entire page.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("用户服务协议"));
        }
    }

    /** J31: a screen that goes to the background (not for another screen of the app) warns with a toast. */
    @Test
    public void backgroundWarning() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // Pause and stop without another activity of the app in front, which is the case that
        // should warn.
        login.pause().stop();
        Screens.await(() -> ShadowToast.showedToast("湖南泥炭已进入后台运行，请注意信息安全"));
        // and the thread that checked ends
        Screens.await(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(BaseActivity.class.getName() + "$")));
    }

    /**
     * A bus subscriber that keeps the last network event; the field is volatile because the await
     * lambda reads it on the test thread while delivery may happen elsewhere.
     */
    public static class Relay {
        volatile NetWorkChangeEvent seen;

        @Subscribe
        public void on(NetWorkChangeEvent event) {
            seen = event;
        }
    }

    /** J32: a network change reaches the open screens as an event. */
    @Test
    public void networkChangeRelayed() {
        Relay listener = new Relay();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        EventBus.getDefault().register(listener);
        try {
            // The broadcast goes to the receivers registered in the app, and one of them posts a
            // NetWorkChangeEvent that the relay picks up.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Screens.await(() -> listener.seen != null);
            // The event must leave the open screen running.
            assertTrue(!login.isFinishing());
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving the relay on the bus.
            EventBus.getDefault().unregister(listener);
        }
    }
}
