/*
 * Drives PiePushClient end to end against a PushServer on a loopback port. It covers login and
 * binding, broadcasts to a receiver registered as the app registers its own, messages in both
 * directions, kick, stop, network change and restart. Before each test, resetClient clears the
 * singleton's context and the static native-side flags, and a PiePushService is built and created
 * by hand. Every wait goes through await(), which delivers queued service starts, runs the main
 * looper and sleeps in a loop until its condition holds or 20 seconds pass. Tests that need a
 * bound user call login() first.
 */
package com.bratetra.mobile.android.lib.message.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bratetra.mobile.android.lib.message.core.push.entity.PiePushMessage;
import com.bratetra.mobile.android.lib.message.core.push.service.PiePushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import pie.push.server.PushServer;
import pie.push.util.ImJNI;
import pie.push.util.ImJNIMgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push client against the push server stand-in on loopback. The service is driven by hand:
 * every service start the code asks for is taken from the shadow application and started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PiePushClientTest {
    /**
     * User id bound on the server, and used as both sender and target in every test.
     */
    private static final long USER = 42;

    private Application app;
    private PushServer server;
    private ServiceController<PiePushService> service;
    /**
     * Increases with every startCommand, giving each delivered start its own id.
     */
    private int startId;
    /**
     * Copy-on-write, so await conditions can iterate this list while the receiver adds to it or
     * login() clears it.
     */
    private final List<Intent> received = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        resetClient();
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server take a free port, which the client is given through port().
        server = new PushServer(0);
        service = Robolectric.buildService(PiePushService.class).create();
        // 与 BaseApplication 相同的初始化和 CustomMsgReceiver 的注册方式
        PiePushClient.get().init(app);
        PiePushClient.get().setPushIP("127.0.0.1").setPushPort(server.port()).setAppId(24);
        IntentFilter filter = new IntentFilter();
        filter.addAction("pie.push.action.ACTION_MESSAGE_RECEIVED");
        filter.addAction("pie.push.action.ACTION_CONNECTION_STATUS");
        filter.addAction("pie.push.action.ACTION_USER_LOGOUT");
        filter.addAction("pie.push.action.ACTION_LOCATION_RECEIVED");
        filter.addCategory(app.getPackageName());
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
    }

    @After
    public void tearDown() throws Exception {
        ImJNI.pushClientShutDown();
        server.close();
    }

    /** The client is a process singleton: a restart of the app starts it anew. */
    private static void resetClient() throws Exception {
        Field context = PiePushClient.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(PiePushClient.get(), null);
        ImJNI.pushClientShutDown();
        // The static ImJNIMgr flags outlive each test instance, so they are reset together with
        // the client's context.
        ImJNIMgr.setConnEnable(false);
        ImJNIMgr.setServerConnecting(false);
    }

    private void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 20 seconds from now; the assertion fails the test at the first check
        // made after it.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Intent start;
            // Robolectric only records startService calls. Each recorded intent is delivered here
            // to the single service instance, with a new start id.
            while ((start = shadowOf(app).getNextStartedService()) != null) {
                service.withIntent(start).startCommand(0, ++startId);
            }
            // Runs work posted to the main thread, such as broadcast delivery, before the next
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            // The short pause lets the client's own threads and the server make progress between
            // polls.
            Thread.sleep(20);
        }
    }

    private Intent awaitBroadcast(final String action) throws Exception {
        final Intent[] found = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scans the whole list on each check and keeps the last match, so the newest
                // broadcast of that action is returned.
                for (Intent i : received) {
                    if (action.equals(i.getAction())) {
                        found[0] = i;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private Callable<Boolean> bound(final boolean bound) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Asks the server for its own view of the user, independent of anything the client
                // reports.
                return server.isBound(USER) == bound;
            }
        };
    }

    private void login() throws Exception {
        PiePushClient.get().login(USER);
        await(bound(true));
        Intent status = awaitBroadcast(PiePushClient.ACTION_CONNECTION_STATUS);
        // The extra must be true; its default of false makes the check fail if the extra is
        // missing.
        assertTrue(status.getBooleanExtra(PiePushClient.EXTRA_CONNECTION_CHANGED, false));
        // Cleared so that later awaitBroadcast calls cannot match this login's connection
        // broadcast.
        received.clear();
    }

    @Test
    public void loginBindsUserAndReportsConnection() throws Exception {
        login();
        assertTrue(ImJNIMgr.isConnEnable());
        assertEquals(USER, PiePushClient.get().getUserId());
    }

    /** 推送服务器以主机名给出时立即可用，迟到的解析不盖过之后设的地址 */
    @Test
    public void pushHostNameUsableAtOnce() throws Exception {
        PiePushClient.get().setPushIP("localhost");
        assertEquals("localhost", PiePushClient.get().getPushIP());
        PiePushClient.get().setPushIP("127.0.0.2");
        // The sleep and looper run give any late resolution of localhost time to land, and it must
        // not replace 127.0.0.2.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("127.0.0.2", PiePushClient.get().getPushIP());
    }

    @Test
    public void deliveredMessageReachesAppReceiver() throws Exception {
        login();
        server.send(USER, 2, "{\"task\":\"新任务\"}");
        PiePushMessage msg = awaitBroadcast(PiePushClient.ACTION_MESSAGE_RECEIVED).getParcelableExtra(PiePushClient.EXTRA_PIE_MESSAGE);
        assertNotNull(msg);
        assertEquals(2, msg.getType());
        assertEquals("{\"task\":\"新任务\"}", msg.getContent());
    }

    @Test
    public void kickEndsAsUserLogout() throws Exception {
        login();
        assertTrue(server.kick(USER));
        awaitBroadcast(PiePushClient.ACTION_USER_LOGOUT);
    }

    @Test
    public void sendsSingleAndGroupMessages() throws Exception {
        // A send before login returns 1 and reaches nothing on the server, which is why
        // server.received later holds exactly the two messages sent after login.
        assertEquals(1, PiePushClient.get().sendSingleMessage(7, "before login"));
        login();
        assertEquals(0, PiePushClient.get().sendSingleMessage(7, "你好"));
        assertEquals(0, PiePushClient.get().sendGourpMessage(9, "大家好"));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Messages are checked by position, so the server must record the single message
                // before the group one.
                return server.received.size() == 2;
            }
        });
        PiePushMessage single = server.received.get(0), group = server.received.get(1);
        assertEquals(2, single.getType());
        assertEquals(7L, single.getTo().longValue());
        assertEquals(USER, single.getFrom());
        assertEquals("你好", single.getContent());
        assertEquals(3, group.getType());
        assertEquals(9L, group.getTo().longValue());
        assertEquals("大家好", group.getContent());
    }

    @Test
    public void stopPushImAndStopServiceUnbindUser() throws Exception {
        login();
        // stopPushIM and stopService are each checked for unbinding the user, with a new login
        // between them.
        PiePushClient.get().stopPushIM();
        await(bound(false));

        login();
        PiePushClient.get().stopService();
        await(bound(false));
        // stopService must also ask Android to stop PiePushService, which the shadow application
        // records.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).getNextStoppedService() != null;
            }
        });
        // 服务销毁后会自行重启，已登出的用户不再连接
        service.destroy();
        // A new instance is created as the system would recreate the destroyed service.
        service = Robolectric.buildService(PiePushService.class).create();
        // Waits until await has delivered every start the new instance queued.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedService() == null;
            }
        });
        // Extra time for any reconnect attempt to show before the check that none happened.
        Thread.sleep(300);
        assertFalse(server.isBound(USER));
        assertEquals(0, ImJNI.getConnStatus());
    }

    @Test
    public void networkChangeLogsInAgain() throws Exception {
        login();
        PiePushClient.get().stopPushIM();
        await(bound(false));
        // The connectivity broadcast alone, with no new login call, must bring the binding back.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(bound(true));
    }

    @Test
    public void lastMessageIdKeptAcrossRestart() throws Exception {
        login();
        long id = server.send(USER, 2, "msg");
        awaitBroadcast(PiePushClient.ACTION_MESSAGE_RECEIVED);
        // lastMsgId must survive resetClient and equal the id that send returned.
        resetClient();
        assertEquals(id, PiePushClient.get().init(app).getLastMsgId());
    }
}
