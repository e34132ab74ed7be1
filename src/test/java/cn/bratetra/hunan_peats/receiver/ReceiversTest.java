/*
 * Drives the app's broadcast receivers directly under Robolectric and checks what each one
 * produces: events posted on the default EventBus, a started activity, a stored preference and a
 * toast. The test instance subscribes itself to the bus before each test and unregisters after it,
 * so every event posted during a test lands in the events list in posting order. Receivers are
 * invoked by calling onReceive directly with hand-built intents, not through the system broadcast
 * path.
 */
package cn.bratetra.hunan_peats.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import cn.bratetra.hunan_peats.R;
import cn.bratetra.hunan_peats.activity.LoginActivity;
import cn.bratetra.hunan_peats.event.PushTaskEvent;

import com.bratetra.mobile.android.lib.common.utils.PrefsHelper;
import com.bratetra.mobile.android.lib.message.core.push.entity.PiePushMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The broadcasts the app receives: a network change, a pushed task, a pushed logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<>();

    /**
     * A subscriber method taking Object receives every post on the bus. The assertions index into
     * the list, so the posting order matters.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // PrefsHelper needs a context before getDefault() is used. Initialising it before each
        // test lets any test read or write preferences.
        PrefsHelper.init(app);
        // Registration has to happen before any receiver runs, or the events it posts never reach
        // this list.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus is shared by all tests, so unregistering stops this instance from
        // collecting events posted by later tests.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void networkChange() {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        // A connected Wi-Fi network is active for the first broadcast. The intent carries no
        // extras, so the receiver has to read the state from ConnectivityManager.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        new NetWorkChangReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // With no active network, the second broadcast should report disconnected. Events 0 and 1
        // map to the two onReceive calls in order.
        shadowOf(manager).setActiveNetworkInfo(null);
        new NetWorkChangReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(((NetWorkChangeEvent) events.get(0)).connected);
        assertFalse(((NetWorkChangeEvent) events.get(1)).connected);
    }

    /**
     * Builds a push-style intent: the given action plus the app's package name as its category.
     */
    private Intent push(String action) {
        Intent intent = new Intent(action);
        intent.addCategory(app.getPackageName());
        return intent;
    }

    @Test
    public void pushedTask() {
        PiePushMessage message = new PiePushMessage();
        // A message with type 2 and a JSON content, parcelled under the pie_message key, must
        // yield exactly one event, and that event must be a PushTaskEvent.
        message.setType(2);
        message.setContent("{\"task\":1}");
        Bundle bundle = new Bundle();
        bundle.putParcelable("pie_message", message);
        Intent intent = push("pie.push.action.ACTION_MESSAGE_RECEIVED").putExtras(bundle);
        new CustomMsgReceiver().onReceive(app, intent);
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof PushTaskEvent);
    }

    @Test
    public void pushedLogout() {
        // Starts from a stored login_status of 2 so that the assertion below can see the receiver
        // overwrite it with 1.
        PrefsHelper.getDefault().putInt("login_status", 2);
        new CustomMsgReceiver().onReceive(app, push("pie.push.action.ACTION_USER_LOGOUT"));
        // The logout push must open LoginActivity with FLAG_ACTIVITY_CLEAR_TASK, reset
        // login_status and show the disconnect string as a toast.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(1, PrefsHelper.getDefault().getInt("login_status"));
        assertEquals(app.getString(R.string.disconnect), ShadowToast.getTextOfLatestToast());
    }
}
