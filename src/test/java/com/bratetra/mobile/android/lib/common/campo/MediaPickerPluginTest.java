package com.bratetra.mobile.android.lib.common.campo;

import static com.bratetra.mobile.android.lib.common.campo.CampoPluginsTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bratetra.android.imagepicker.ui.ImageViewPagerActivity;
import com.bratetra.android.videopicker.bean.VideoItem;
import com.bratetra.android.videopicker.ui.VideoCaptureActivity;
import com.bratetra.mobile.android.lib.common.campo.util.CampoSP;
import com.bratetra.mobile.android.lib.common.campo.view.CampoActivity;

import org.apache.cordova.CordovaPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** MediaPickerPlugin: browse, play and record, as a page asks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaPickerPluginTest {

    @Test
    public void mediaPickerPlugin() throws Exception {
        CampoSP.init(RuntimeEnvironment.getApplication());
        CampoActivity activity = CampoContainerTest.open(CampoContainerTest.PAGE);
        CordovaPlugin media = activity.getAppView().getPluginManager().getPlugin("MediaPickerPlugin");
        run(media, "browse_image", "[\"http://127.0.0.1/a.jpg|http://127.0.0.1/b.jpg\",1]");
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewPagerActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(1, browse.getIntExtra("selected_image_position", 0));
        assertEquals(2, browse.getStringArrayListExtra("extra_image_items").size());

        Answer video = run(media, "video_capture", "[]");
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VideoCaptureActivity.class.getName(), capture.getComponent().getClassName());
        VideoItem item = new VideoItem();
        item.path = "/sdcard/v.mp4";
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("extra_video_items", item));
        assertTrue(video.text().contains("\"result\":0") && video.text().contains("/sdcard/v.mp4"));
    }
}
