/*
 * Drives the image picker's capture flow under Robolectric: ImageCaptureActivity takes shots and,
 * depending on ImagePicker's multi-mode and crop settings, opens ImageCapPreviewActivity,
 * ImageCropActivity or ImageCapGridActivity, whose results the tests feed back by hand with
 * receiveResult. ImagePicker is a singleton whose settings outlive a test, so each test sets the
 * modes it relies on before opening the capture screen. Saving runs off the main thread, so tests
 * wait with PickerTestSupport.await, which idles the main looper until the next screen or the shot
 * counter appears. PickerTestSupport.shown collects every path the test loader displayed.
 */
package com.bratetra.android.imagepicker.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bratetra.android.imagepicker.ImagePicker;
import com.bratetra.android.imagepicker.R;
import com.bratetra.android.imagepicker.util.BackgroundThread;
import com.otaliastudios.cameraview.CameraView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static com.bratetra.android.imagepicker.ui.PickerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageCaptureActivityTest {
    /**
     * The shared ImagePicker instance; its settings carry over between tests.
     */
    private ImagePicker picker;

    @Before
    public void setUp() {
        // Granting both up front keeps the capture screen from stopping at a permission request;
        // the permission test denies them again itself.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        picker = ImagePicker.getInstance();
        // The test loader logs each displayed path into shown, which is cleared so a test sees
        // only its own displays.
        picker.setImageLoader(new PickerTestSupport.Loader());
        PickerTestSupport.shown.clear();
    }

    /** Takes one shot and returns the screen it opened (preview or crop). */
    private ShadowActivity.IntentForResult shoot(Activity capture) throws Exception {
        final ShadowActivity shadow = shadowOf(capture);
        // The shutter click only queues the save; the next screen is started later from the saving
        // thread's post back.
        capture.findViewById(R.id.btn_camera_capture).performClick();
        final ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // Polls rather than reading once, because the started activity appears only after the save
        // finishes and posts to the main looper.
        await(() -> (next[0] = shadow.getNextStartedActivityForResult()) != null);
        return next[0];
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs create, start and resume, so the views exist; a null intent opens the screen
        // with no extras.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void singleShotIsPreviewedAndReturned() throws Exception {
        // Single mode without crop makes one shot go straight to the preview screen.
        picker.setMultiMode(false);
        picker.setCrop(false);
        picker.setQuality(80);
        Activity capture = open(ImageCaptureActivity.class, null);
        ShadowActivity.IntentForResult preview = shoot(capture);
        assertEquals(ImageCapPreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        String path = preview.intent.getStringExtra("extras_string_save_path");
        // size reads only the image header, so this checks that a decodable file of the expected
        // width was written at the path handed to the preview.
        assertEquals(64, PickerTestSupport.size(path)[0]);

        Activity previewActivity = open(ImageCapPreviewActivity.class, preview.intent);
        // Opening the preview must hand exactly the saved path to the loader, and only once.
        assertEquals(Arrays.asList(path), PickerTestSupport.shown);
        previewActivity.findViewById(R.id.btn_preview_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(previewActivity).getResultCode());

        // Robolectric does not deliver results between activities, so the preview's OK is passed
        // back by hand; the capture screen then finishes with a one-item path list.
        shadowOf(capture).receiveResult(preview.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(Arrays.asList(path), shadowOf(capture).getResultIntent().getStringArrayListExtra("extras_string_save_path"));
    }

    @Test
    public void singleShotWithCropReturnsCroppedPath() throws Exception {
        picker.setMultiMode(false);
        picker.setCrop(true);
        // With a 32×32 output the cropped file is expected to decode 32 pixels wide, as checked at
        // the end.
        picker.setOutPutX(32);
        picker.setOutPutY(32);
        Activity capture = open(ImageCaptureActivity.class, null);
        ShadowActivity.IntentForResult crop = shoot(capture);
        assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen receives a from_activity_flag extra; the test pins the value the capture
        // screen must send.
        assertEquals(1006, crop.intent.getIntExtra("from_activity_flag", 0));

        Activity cropActivity = open(ImageCropActivity.class, crop.intent);
        cropActivity.findViewById(R.id.btn_ok).performClick();
        Intent cropped = shadowOf(cropActivity).getResultIntent();
        // The crop screen returns its single path as a string under extra_image_items, which the
        // capture screen wraps into its path list.
        String croppedPath = cropped.getStringExtra("extra_image_items");

        shadowOf(capture).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        assertEquals(Arrays.asList(croppedPath), shadowOf(capture).getResultIntent().getStringArrayListExtra("extras_string_save_path"));
        assertEquals(32, PickerTestSupport.size(croppedPath)[0]);
    }

    @Test
    public void severalShotsReviewedInGridKeepSelected() throws Exception {
        // Multi-mode keeps the capture screen open after each shot and counts the shots in
        // tv_capture_num.
        picker.setMultiMode(true);
        final Activity capture = open(ImageCaptureActivity.class, null);
        final TextView count = capture.findViewById(R.id.tv_capture_num);
        for (int i = 1; i <= 3; i++) {
            capture.findViewById(R.id.btn_camera_capture).performClick();
            // The counter shows shots taken out of 9, so after the third shot the label is
            // 完成(3/9); waiting on it means that shot's save has finished.
            final String expected = "完成(" + i + "/9)";
            await(() -> expected.equals(count.getText().toString()));
        }
        // Tapping the thumbnail starts the grid with all shot paths in a string list extra.
        capture.findViewById(R.id.iv_capture_pre).performClick();
        ShadowActivity.IntentForResult gridStart = shadowOf(capture).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>(gridStart.intent.getStringArrayListExtra("extras_string_save_path"));
        assertEquals(3, paths.size());

        Activity grid = open(ImageCapGridActivity.class, gridStart.intent);
        RecyclerView recycler = grid.findViewById(R.id.cap_grid_recycler);
        // Checking positions 0 and 2 and confirming deletes the unchecked middle shot's file, as
        // the check on paths.get(1) shows.
        recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_check).performClick();
        recycler.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cb_check).performClick();
        grid.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        assertFalse(new File(paths.get(1)).exists());

        // No data is passed back from the grid, yet the capture result drops the deleted shot, so
        // the capture screen builds its list without reading the grid's result.
        shadowOf(capture).receiveResult(gridStart.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(paths.get(0), paths.get(2)),
                shadowOf(capture).getResultIntent().getStringArrayListExtra("extras_string_save_path"));
        assertTrue(new File(paths.get(2)).exists());
    }

    @Test
    public void previewOnePhotoClosesOnTap() throws Exception {
        // A 40×30 JPEG in the cache dir serves as the photo, so the preview can be opened without
        // a capture.
        File photo = PickerTestSupport.jpeg(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg", 40, 30);
        picker.setMultiMode(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCapPreviewActivity.class)
                .putExtra("extras_string_save_path", photo.getPath());
        ImageCapPreviewActivity preview = open(ImageCapPreviewActivity.class, intent);
        assertEquals(Arrays.asList(photo.getPath()), PickerTestSupport.shown);
        // A tap at the photo's centre, given as fractions 0.5 and 0.5, finishes the preview.
        preview.onPhotoTap(preview.findViewById(R.id.iv_capture_preview), 0.5f, 0.5f);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void bothPermissionsAskedTogetherAndGrantKeepsCamera() {
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Application app = RuntimeEnvironment.getApplication();
        // With both denied, opening the screen must request both in one call and in this order.
        shadowOf(app).denyPermissions(both);
        ImageCaptureActivity capture = open(ImageCaptureActivity.class, null);
        assertEquals(Arrays.asList(both), Arrays.asList(shadowOf(capture).getLastRequestedPermission().requestedPermissions));

        shadowOf(app).grantPermissions(both);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // The grant is replayed with request code 2 and both results granted, after which the
        // camera view must be started.
        capture.onRequestPermissionsResult(2, both, granted);
        assertTrue(((CameraView) capture.findViewById(R.id.camera_capture)).isStarted());
        // 相机已打开时再到一个授权答复，界面不关闭
        capture.onRequestPermissionsResult(2, both, granted);
        assertFalse(capture.isFinishing());
    }

    @Test
    public void failedSaveIsNotPreviewed() throws Exception {
        picker.setMultiMode(false);
        picker.setCrop(false);
        Activity capture = open(ImageCaptureActivity.class, null);
        File dir = capture.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir creates the directory, and delete succeeds only on an empty one, so
        // the assertion also shows no file was there; without the directory the save fails.
        assertTrue(dir.delete());
        capture.findViewById(R.id.btn_camera_capture).performClick();
        // Runs the click's main-thread work so the save task is handed to the background thread.
        shadowOf(Looper.getMainLooper()).idle();
        final boolean[] saved = new boolean[1];
        // A marker task queued on the same fallback thread; once it has run and the looper is
        // idled again, any result of the failed save has been posted back.
        BackgroundThread.runOnFallbackThread(() -> saved[0] = true);
        await(() -> saved[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // A failed save must start no preview.
        assertNull(shadowOf(capture).getNextStartedActivityForResult());
    }

    /** 拍下的照片都在同一个后台线程保存，两次拍照之间有垃圾回收也不另起线程 */
    @Test
    public void shotsAreSavedOnOneThread() throws Exception {
        picker.setMultiMode(true);
        Activity capture = open(ImageCaptureActivity.class, null);
        final TextView count = capture.findViewById(R.id.tv_capture_num);
        // Counts saver threads before the screen takes any shot.
        long before = savingThreads();
        for (int i = 1; i <= 2; i++) {
            // Forcing garbage collection before each shot checks that a collected reference does
            // not make the screen start a fresh saver thread.
            System.gc();
            capture.findViewById(R.id.btn_camera_capture).performClick();
            final String expected = "完成(" + i + "/9)";
            await(() -> expected.equals(count.getText().toString()));
        }
        // At most one new saver thread may appear across both shots.
        assertTrue(savingThreads() <= before + 1);
    }

    private static long savingThreads() {
        // Only live threads with this exact name count, so finished savers do not.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getName().equals("FallbackCameraThread")).count();
    }
}
