package cn.bratetra.hunan_peats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.bratetra.hunan_peats.activity.HomeActivity;
import cn.bratetra.hunan_peats.activity.LoginActivity;
import cn.bratetra.hunan_peats.activity.SplashActivity;

import com.bratetra.mobile.android.lib.common.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** The launcher and what every screen does at start and in the background. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class)
public class StartScreensTest {

    /** J1: a kept session whose token the server still knows goes straight to the home screen; a stale one to login. */
    @Test
    public void resumeSession() throws Exception {
        Screens.signIn("13800000001");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Screens.await(splash::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        PrefsHelper.getDefault().putString("token", "stale");
        SplashActivity again = Robolectric.setupActivity(SplashActivity.class);
        Screens.await(again::isFinishing);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
