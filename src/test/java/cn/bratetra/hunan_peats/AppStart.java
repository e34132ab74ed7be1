/*
 * Walks the real screen flow in Robolectric one Activity at a time. Each screen is built from the
 * intent that the previous one started, and fields are filled and buttons clicked through Screens.
 * show records every stop as a numbered image along with its visible text and loaded web pages.
 * The run relies on the peats.server property for its app server and on a PushServer at the
 * default port.
 */
package cn.bratetra.hunan_peats;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pie.push.server.PushServer;

/**
 * The start (not part of the normal test run): with the stand-in app server (started by the test
 * listener, which sets peats.server) and the push server on loopback, runs the app from the launcher
 * the manifest names: splash, login, registration of a new user, login as that user, the home screen
 * and its four tabs. Prints what each screen shows and saves it as target/screens/NN-name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBaseApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private int shot;

    private void show(Activity screen, String name) throws Exception {
        Screens.await(() -> true);
        // shot counts up from 1, so the first call writes "01-splash" and the fourth writes
        // "04-login-as-new-user".
        String file = String.format("%02d-%s", ++shot, name);
        Screens.shot(screen, file);
        System.out.println("[" + file + "] " + screen.getClass().getSimpleName() + ": " + Screens.text(screen.getWindow().getDecorView())
                + pages(screen.getWindow().getDecorView()));
    }

    /** The pages the shown web views load (Robolectric draws no web content). */
    private static String pages(View view) {
        // Anything not VISIBLE is skipped with its whole subtree; a WebView reports its last
        // loaded URL and is not searched further.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof WebView) {
            return " web page: " + shadowOf((WebView) view).getLastLoadedUrl();
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(pages(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen is used
        // once; the class passed in is not checked against the intent's target.
        Screens.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void start() throws Exception {
        try {
            // Constructing PushServer claims the port; an IOException is taken to mean a server is
            // already running there, and the run goes on with it.
            new PushServer(PushServer.DEFAULT_PORT);
        } catch (java.io.IOException e) {
            System.out.println("push server already on port " + PushServer.DEFAULT_PORT);
        }
        System.out.println("app server at " + System.getProperty("peats.server"));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first launcher activity declared for this package and throws if there
        // is none.
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        Activity splash = Robolectric.buildActivity(Class.forName(found.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        show(splash, "splash");

        Activity login = next(splash, cn.bratetra.hunan_peats.activity.LoginActivity.class);
        show(login, "login");
        Screens.click(login.findViewById(R.id.tv_register));
        Activity register = next(login, cn.bratetra.hunan_peats.activity.CheckPhoneActivity.class);
        // The last eight digits of the clock, zero-padded, give an eleven-digit number that
        // changes between runs; for example, millis ending in 00000042 give 13900000042.
        String phone = "139" + String.format("%08d", System.currentTimeMillis() % 100000000);
        ((EditText) register.findViewById(R.id.ed_phone)).setText(phone);
        Screens.click(register.findViewById(R.id.tv_sendCode));
        Screens.await(() -> {
            // The lambda cannot throw checked exceptions, so a failed code lookup is rethrown as
            // an AssertionError and fails the test.
            try {
                return !Screens.smsCode(phone).isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        ((EditText) register.findViewById(R.id.ed_verCode)).setText(Screens.smsCode(phone));
        ((EditText) register.findViewById(R.id.et_username)).setText("试用农户");
        ((EditText) register.findViewById(R.id.et_address)).setText("黄花镇");
        show(register, "register");
        Screens.click(register.findViewById(R.id.tv_next_step));

        login = next(register, cn.bratetra.hunan_peats.activity.LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.cb_xieyi)).setChecked(true);
        show(login, "login-as-new-user");
        Screens.click(login.findViewById(R.id.bt_login));
        Activity home = next(login, cn.bratetra.hunan_peats.activity.HomeActivity.class);
        // A fixed pause lets the home screen's loading finish before its shot; the later sleeps do
        // the same for their screens.
        Thread.sleep(2000);
        show(home, "home");

        BottomNavigationView tabs = home.findViewById(R.id.bottom_bar);
        // The second tab starts a separate MainActivity, while the third and fourth switch content
        // inside home, which is why those shots use home.
        tabs.setSelectedItemId(R.id.tab_two);
        Activity services = next(home, cn.bratetra.hunan_peats.activity.MainActivity.class);
        Thread.sleep(2000);
        show(services, "services");
        tabs.setSelectedItemId(R.id.tab_three);
        show(home, "knowledge");
        tabs.setSelectedItemId(R.id.tab_four);
        Thread.sleep(1000);
        show(home, "my");
        System.out.println("screens saved under target/screens/");
    }
}
