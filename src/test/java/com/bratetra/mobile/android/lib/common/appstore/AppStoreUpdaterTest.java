/*
 * Checks the app update flow against the test server's app store. AppStoreUpdater is a singleton,
 * configured in setUp with this class as its update listener, and onResult records whether an
 * update is available. Answers come on io threads while dialogs and downloads run on the main
 * looper, so await keeps idling that looper until a condition turns non-null. The reported version
 * is set through /stub/app. Since both the singleton and that stub outlive a test, a test that
 * changes the stub restores 1.0.1.
 */
package com.bratetra.mobile.android.lib.common.appstore;

import static cn.bratetra.stubs.server.PeatsServerListener.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.bratetra.mobile.android.lib.business.netservice.define.HttpURLPath;
import com.bratetra.mobile.android.lib.common.appstore.d.AppInfo;
import com.bratetra.mobile.android.lib.common.appstore.d.ServerConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.Callable;

/** The app update against the stand-in app store, as BaseApplication and AppStoreUtil call it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStoreUpdaterTest implements UpdateListener {

    private Activity activity;
    /**
     * Null until the first onResult, which is what await waits on; the boxed type lets "no answer
     * yet" differ from false.
     */
    private Boolean available;

    @Override
    public void onResult(boolean isAvailable, AppInfo info) {
        available = isAvailable;
    }

    @Override
    public void onError(int errCode, String errMsg) {
    }

    @Before
    public void setUp() {
        // Host only: Robolectric keeps external storage and its public dirs apart, and FileProvider keeps
        // the roots it read at the app's start; a device has one external storage.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The activity is what checkUpdate shows its dialog on.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The icon is looked up by name; an absent mipmap gives 0, the value httpsHostIsKept
        // passes directly.
        AppStoreUpdater.getInstance().setConfig(new ServerConfig(HttpURLPath.SID, HttpURLPath.appStoreBaseUrl,
                activity.getResources().getIdentifier("logo", "mipmap", activity.getPackageName())));
        AppStoreUpdater.getInstance().setUpdateListener(this);
    }

    /** Runs the main looper until the condition holds (answers come on io threads). */
    private static <T> T await(Callable<T> condition) throws Exception {
        // Polls every 20 ms for up to 15 seconds. Each round first runs the main looper's pending
        // work, so callbacks posted there happen before the condition is read.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null) {
                return value;
            }
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        // With 1.0.1 reported the updater offers an update; sameVersionAnswersNoUpdate shows that
        // 1.0.0 does not.
        stub("/stub/app", "{\"version\":\"1.0.1\"}");
        AppStoreUpdater.getInstance().checkUpdate(activity);
        assertEquals(true, await(() -> available));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新（v1.0.1）", shadowOf(dialog).getTitle());
        // Accepting the dialog starts the download, which ends by launching the installer intent
        // awaited below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent install = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "hunan_peats.apk");
        // The package served by the test server is 20000 bytes and lands in public Downloads.
        assertEquals(20000, apk.length());
        // 下载进度报到了整包
        Object downloader = ReflectionHelpers.getField(AppStoreUpdater.getInstance(), "downloader");
        assertEquals("100%", ReflectionHelpers.getField(downloader, "progressText"));
        NotificationManager nm = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
        // The download notification uses id 0 and names the saved file in its title.
        Notification n = shadowOf(nm).getNotification(0);
        assertNotNull(n);
        assertEquals("已下载至：" + apk.getAbsolutePath(), n.extras.getString(Notification.EXTRA_TITLE));
    }

    /** requestLatestInfo before any checkUpdate (no activity yet): the answer is kept, and checkUpdate offers it at once. */
    @Test
    public void latestInfoBeforeCheckUpdate() throws Exception {
        // Clearing the kept activity reproduces a request made before any screen called
        // checkUpdate. This relies on the stub reporting 1.0.1.
        ReflectionHelpers.setField(AppStoreUpdater.getInstance(), "activity", null);
        AppStoreUpdater.getInstance().requestLatestInfo();
        await(() -> available);
        AppStoreUpdater.getInstance().checkUpdate(activity);
        assertEquals("版本更新（v1.0.1）", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    /** An https app store keeps its scheme: the request reaches its host and opens with a TLS handshake. */
    @Test
    public void httpsHostIsKept() throws Exception {
        // Port 0 picks a free port on the loopback address, and the ten-second accept timeout
        // stops the test from hanging.
        try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            host.setSoTimeout(10000);
            // An icon id of 0 is enough here because no dialog is expected.
            AppStoreUpdater.getInstance().setConfig(new ServerConfig(HttpURLPath.SID, "https://127.0.0.1:" + host.getLocalPort() + "/", 0));
            AppStoreUpdater.getInstance().requestLatestInfo();
            try (Socket client = host.accept()) {
                assertEquals(0x16, client.getInputStream().read()); // TLS handshake record
            }
        }
    }

    @Test
    public void sameVersionAnswersNoUpdate() throws Exception {
        // Reporting 1.0.0 makes the answer false and shows no dialog.
        stub("/stub/app", "{\"version\":\"1.0.0\"}");
        try {
            AppStoreUpdater.getInstance().checkUpdate(activity);
            assertEquals(false, await(() -> available));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // Restores 1.0.1 even on failure, since the stub's state outlives this test.
            stub("/stub/app", "{\"version\":\"1.0.1\"}");
        }
    }
}
