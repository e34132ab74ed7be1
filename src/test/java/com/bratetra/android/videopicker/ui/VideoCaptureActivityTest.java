/*
 * Exercises video recording and playback under Robolectric, with time moved forward by idling the
 * main looper for a set span. The capture tests click the capture and pause boxes to record parts,
 * then check the movies directory, the merged MP4 and the preview screen that opens; some swap the
 * AsyncTask executor for a list so a merge runs only when the test calls it. The playback tests
 * register media info with ShadowMediaPlayer and check VideoPlayActivity's playing state, duration
 * and pause icon.
 */
package com.bratetra.android.videopicker.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.bratetra.android.videopicker.R;
import com.bratetra.android.videopicker.bean.VideoItem;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording in parts, preview and return; playing a file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoCaptureActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Recording with sound needs the camera, storage and the microphone.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    private static void record(long ms) {
        // Advancing the main looper by the given span runs its timers as if that much time had
        // passed, which is how the tests record for a length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void recordTwoPartsMergedPreviewedAndReturned() throws Exception {
        Activity capture = Robolectric.buildActivity(VideoCaptureActivity.class).setup().get();
        // Robolectric leaves the window GONE; on a device it is shown, and the chronometer ticks
        capture.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        View captureBox = capture.findViewById(R.id.cb_camera_capture);
        View pauseBox = capture.findViewById(R.id.cb_camera_pause);
        // Capture starts, runs 1.5 s, pauses, resumes for another 1.5 s and stops, giving two
        // parts to merge.
        captureBox.performClick();
        record(1500);
        pauseBox.performClick();
        record(100);
        File[] firstPart = capture.getExternalFilesDir(android.os.Environment.DIRECTORY_MOVIES).listFiles();
        // After the first pause exactly one part file has been written.
        assertEquals(1, firstPart.length);
        pauseBox.performClick();
        record(1500);
        captureBox.performClick();

        final ShadowActivity shadow = shadowOf(capture);
        ShadowActivity.IntentForResult preview = null;
        // Merging runs off the main thread, so this polls up to 200 times 25 ms for the preview to
        // start.
        for (int i = 0; i < 200 && preview == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            preview = shadow.getNextStartedActivityForResult();
        }
        assertNotNull(preview);
        VideoItem item = preview.intent.getParcelableExtra("extra_video_items");
        // 两段各 1.5 秒，每 100 毫秒一帧，合并为 30 帧；两段原文件已删除
        assertEquals(3, item.duration);
        // The merged file is read back with mp4parser to count the samples of its first track.
        Track track = MovieCreator.build(item.path).getTracks().get(0);
        assertEquals(30, track.getSamples().size());
        assertFalse(firstPart[0].exists());
        // Only the merged file is left in its directory.
        assertEquals(1, new File(item.path).getParentFile().listFiles().length);

        Activity previewActivity = Robolectric.buildActivity(VideoPreviewActivity.class, preview.intent).setup().get();
        previewActivity.findViewById(R.id.btn_preview_ok).performClick();
        Intent result = shadowOf(previewActivity).getResultIntent();
        // Robolectric does not deliver the preview's result, so it is handed back by hand; the
        // capture screen then returns the same item and finishes.
        shadow.receiveResult(preview.intent, Activity.RESULT_OK, result);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        VideoItem returned = shadow.getResultIntent().getParcelableExtra("extra_video_items");
        assertEquals(item.path, returned.path);
        assertTrue(capture.isFinishing());
    }

    @Test
    public void playVideoFile() {
        String path = new File(app.getCacheDir(), "v.mp4").getPath();
        // Registers a 5000 ms duration with no preparation delay, so the player prepares as soon
        // as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoItem item = new VideoItem();
        item.name = "v.mp4";
        item.path = path;
        Intent intent = new Intent(app, VideoPlayActivity.class).putExtra("extra_video_items", item);
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        // Idling lets preparation complete, after which the progress bar is hidden and playback
        // has started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, play.findViewById(R.id.progressBar).getVisibility());
        assertTrue(play.isPlaying());
        assertEquals(5000, play.getDuration());
        assertEquals(3, ((ViewGroup) play.findViewById(R.id.fl_videoView_parent)).getChildCount());
        play.pause();
        assertFalse(play.isPlaying());
    }

    /** The capture screen with its window shown, so the chronometer ticks. */
    private static Activity openCapture() {
        Activity capture = Robolectric.buildActivity(VideoCaptureActivity.class).setup().get();
        capture.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        return capture;
    }

    @Test
    public void shortRecordingLeavesNoFilesAndNextRecordingIsPreviewed() {
        Activity capture = openCapture();
        View captureBox = capture.findViewById(R.id.cb_camera_capture);
        View pauseBox = capture.findViewById(R.id.cb_camera_pause);
        captureBox.performClick();
        record(500);
        pauseBox.performClick();
        record(100);
        pauseBox.performClick();
        record(500);
        captureBox.performClick();
        record(100);
        // Two half-second parts make too short a recording, so their files are removed and nothing
        // is previewed.
        assertEquals(0, capture.getExternalFilesDir(Environment.DIRECTORY_MOVIES).listFiles().length);

        captureBox.performClick();
        // A single 2.5 s recording is long enough to be kept and previewed.
        record(2500);
        captureBox.performClick();
        record(100);
        VideoItem item = shadowOf(capture).getNextStartedActivityForResult().intent.getParcelableExtra("extra_video_items");
        assertTrue(new File(item.path).exists());
    }

    @Test
    public void mergeOnSecondPauseHoldsBoxesThenStopPreviews() {
        List<Runnable> merges = new ArrayList<>();
        // Merge tasks are collected instead of run, so the test decides when the merge finishes.
        ShadowPausedAsyncTask.overrideExecutor(merges::add);
        Activity capture = openCapture();
        View captureBox = capture.findViewById(R.id.cb_camera_capture);
        View pauseBox = capture.findViewById(R.id.cb_camera_pause);
        captureBox.performClick();
        record(1500);
        pauseBox.performClick();
        record(100);
        pauseBox.performClick();
        record(1500);
        pauseBox.performClick();
        record(100);
        // The second pause of a two-part recording queues exactly one merge, and both boxes stay
        // disabled until it ends.
        assertEquals(1, merges.size());
        assertFalse(captureBox.isEnabled() || pauseBox.isEnabled());

        // Running the merge and idling briefly for its post back enables the capture box again;
        // the next click stops and previews the merged 3 s clip.
        merges.get(0).run();
        record(100);
        assertTrue(captureBox.isEnabled());
        captureBox.performClick();
        VideoItem item = shadowOf(capture).getNextStartedActivityForResult().intent.getParcelableExtra("extra_video_items");
        assertEquals(3, item.duration);
    }

    @Test
    public void backDuringMergeOpensNoPreview() {
        List<Runnable> merges = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(merges::add);
        Activity capture = openCapture();
        View captureBox = capture.findViewById(R.id.cb_camera_capture);
        View pauseBox = capture.findViewById(R.id.cb_camera_pause);
        captureBox.performClick();
        record(1500);
        pauseBox.performClick();
        record(100);
        pauseBox.performClick();
        record(1500);
        captureBox.performClick();
        record(100);
        // Back is pressed while the merge is still queued; finishing it afterwards must start no
        // preview.
        capture.onBackPressed();
        merges.get(0).run();
        record(100);
        assertNull(shadowOf(capture).getNextStartedActivityForResult());
    }

    @Test
    public void pauseIconKeptPastNinetyPercentUntilTheEnd() {
        String path = new File(app.getCacheDir(), "w.mp4").getPath();
        // A 5500 ms clip, so the progress refresh at 5000 ms falls past 90 % before the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5500, 0));
        VideoItem item = new VideoItem();
        item.path = path;
        Intent intent = new Intent(app, VideoPlayActivity.class).putExtra("extra_video_items", item);
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        ImageButton icon = play.findViewById(R.id.pause);
        // 进度在 5000 毫秒时刷新：91%，仍在播放
        record(5100);
        assertTrue(play.isPlaying());
        assertEquals(R.drawable.ic_video_pause, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Another second runs past the 5500 ms end, so playback stops and the icon switches to
        // resume.
        record(1000);
        assertFalse(play.isPlaying());
        assertEquals(R.drawable.ic_video_resume, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
