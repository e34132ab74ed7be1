package cn.bratetra.hunan_peats;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.bratetra.stubs.server.PeatsServerListener;

import com.bratetra.mobile.android.lib.common.utils.PrefsHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** What the screen tests share: waiting for the main looper, a signed-in user, what a screen shows. */
public final class Screens {

    /**
     * Each test starts with a new EventBus (the default one keeps, from an earlier test, a delivery
     * to the main thread that was still queued when Robolectric reset the looper, and would then
     * never deliver again) and leaves no PrefsHelper behind (it would keep the finished test's
     * preferences for the next one); it starts without the permission to install packages that an
     * earlier test gave.
     */
    public abstract static class Base {
        @Before
        public void freshEventBus() {
            ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
            forgetPrefs();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        }

        @After
        public void forgetPrefs() {
            ((Map<?, ?>) ReflectionHelpers.getStaticField(PrefsHelper.class, "instances")).clear();
        }
    }

    /** Runs the main looper until the condition holds (answers of the stand-in server come on Rx threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clicks and lets the main looper run, so ButterKnife's debounce is over before the next click. */
    public static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The SMS code the stand-in server sent to the phone. */
    public static String smsCode(String phone) throws Exception {
        return PeatsServerListener.stub("/stub/sms?phone=" + phone, null).trim();
    }

    /** Logs the seeded user in at the stand-in server and keeps what LoginActivity keeps on success. */
    public static JsonObject signIn(String phone) throws Exception {
        PeatsServerListener.stub("/pestAppService/person/sendCode", "{\"phone\":\"" + phone + "\",\"checkExist\":\"true\"}");
        String reply = PeatsServerListener.stub("/pestAppService/person/login",
                "{\"appId\":24,\"platform\":2,\"username\":\"" + phone + "\",\"yzm\":\"" + smsCode(phone) + "\"}");
        JsonObject user = new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data");
        PrefsHelper prefs = PrefsHelper.getDefault();
        prefs.putString("token", user.get("token").getAsString());
        prefs.putLong("userid", user.get("id").getAsLong());
        prefs.putString("username", phone);
        prefs.putString("name", user.get("name").getAsString());
        prefs.putString("userIcon", user.get("icon").getAsString());
        prefs.putInt("usertype", user.get("type").getAsInt());
        prefs.putString("city", user.get("city").getAsString());
        prefs.putString("county", user.get("county").getAsString());
        prefs.putString("address", user.get("address").getAsString());
        prefs.putInt("login_status", 2);
        return user;
    }

    /** The texts of the shown views, in order, one line. */
    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t.length() == 0) {
                t = ((TextView) view).getHint();
            }
            if (t != null && t.length() > 0) {
                out.append(t).append(" | ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The items of a spinner's list, in order, one line. */
    public static String items(AdapterView<?> list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            out.append(' ').append(list.getItemAtPosition(i));
        }
        return out.toString().trim();
    }

    /** The shown view whose text is the given one, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the activity's window to target/screens/name.png (in graphics mode NATIVE). */
    public static void shot(Activity activity, String name) throws Exception {
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        new File("target/screens").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/screens/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
