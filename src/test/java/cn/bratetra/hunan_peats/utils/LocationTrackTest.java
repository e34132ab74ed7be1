/*
 * Runs the location track end to end. Fixes fed to LocationUtils are filtered and saved as
 * LocPntEntity rows keyed by user id. UploadLocUtil then sends them and reports the outcome as a
 * LocUploadEvent, and onUploadPntSuccess removes the uploaded rows. Finally the test asks the
 * server stub which points it received. The steps must run in this order: initialise DBFlow and
 * prefs, start with initLoc, feed fixes, stop, upload, await the event, then confirm success.
 */
package cn.bratetra.hunan_peats.utils;

import static cn.bratetra.stubs.server.PeatsServerListener.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.bratetra.hunan_peats.entity.LocPntEntity;
import cn.bratetra.hunan_peats.entity.LocPntEntity_Table;
import cn.bratetra.hunan_peats.event.LocUploadEvent;

import com.amap.api.location.AMapLocation;
import com.bratetra.mobile.android.lib.common.utils.PrefsHelper;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The location track: positions handed to the location listener are stored in the local database,
 * uploaded in a batch, and deleted once the server took them (as HomeActivity drives it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationTrackTest {

    /**
     * The upload event can arrive after upLoad returns, so it is collected in a blocking queue
     * that the test polls with a timeout.
     */
    private final BlockingQueue<LocUploadEvent> uploads = new LinkedBlockingQueue<>();

    @Subscribe
    public void onUpload(LocUploadEvent event) {
        uploads.add(event);
    }

    private static AMapLocation fix(double latitude, double longitude) {
        // A fix from the gps provider with only latitude and longitude set; every other field
        // keeps AMapLocation's default.
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private static List<LocPntEntity> stored(long uid) {
        // Reads back only this run's rows by uid, so points left in the database under other ids
        // are not counted.
        return SQLite.select().from(LocPntEntity.class).where(LocPntEntity_Table.uid.eq(uid)).queryList();
    }

    @Test
    public void trackStoredUploadedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FlowManager.init(app);
        PrefsHelper.init(app);
        // The uid is derived from nanoTime so that it differs between runs and stored rows and
        // server-side points rarely collide.
        long uid = 90000 + System.nanoTime() % 10000;
        LocationUtils location = LocationUtils.getInstance();
        location.initLoc(app, uid);
        location.onLocationChanged(fix(28.19, 112.98));
        location.onLocationChanged(fix(28.19001, 112.98001));   // barely moved: dropped
        location.onLocationChanged(fix(28.20, 112.99));
        location.stopLocation();
        assertEquals(2, stored(uid).size());

        EventBus.getDefault().register(this);
        UploadLocUtil upload = new UploadLocUtil(app, "13800000002");
        upload.upLoad(uid);
        // If no event arrives within 15 seconds, poll returns null and the test fails with a
        // NullPointerException rather than an assertion.
        assertEquals(0, uploads.poll(15, TimeUnit.SECONDS).result);
        upload.onUploadPntSuccess();
        // Runs whatever is queued on the main looper, so work started by onUploadPntSuccess
        // finishes before the rows are counted.
        ShadowLooper.idleMainLooper();
        EventBus.getDefault().unregister(this);

        assertEquals(0, stored(uid).size());
        // Asks the server stub for the points stored under this uid. Both kept longitudes must
        // appear in its reply, while the dropped middle fix is not checked.
        String points = stub("/stub/points?id=" + uid, null);
        assertTrue(points, points.contains("112.98") && points.contains("112.99"));
    }
}
