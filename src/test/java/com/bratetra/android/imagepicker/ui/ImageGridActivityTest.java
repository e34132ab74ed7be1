/*
 * Runs the album grid, the crop screen and the full-screen pager against a one-row MediaStore
 * provider pointing at a 400×300 JPEG written in setUp. Picking an image either returns it
 * directly or, with crop on, starts ImageCropActivity, whose result the test hands back to the
 * grid; the checks then read the returned ImageItem path and the decoded output size. ImagePicker
 * is a singleton set up per test with single selection and no camera cell, so adapter position 0
 * is the album image.
 */
package com.bratetra.android.imagepicker.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bratetra.android.imagepicker.ImagePicker;
import com.bratetra.android.imagepicker.R;
import com.bratetra.android.imagepicker.bean.ImageItem;
import com.bratetra.android.imagepicker.view.CropImageView;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Album pick, crop and full-screen browse, started as their callers start them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageGridActivityTest {
    /** The one MediaStore row: an image the test writes. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance; setUp fills it before
         * registering the provider.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // addRow needs exactly one value per requested column, so the grid's query must ask
            // for two columns, here filled with a file name then the path.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the external images URI gets the row; any other query returns an empty cursor
            // with the requested columns.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[]{"album.jpg", path});
            }
            return cursor;
        }

        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private ImagePicker picker;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The grid reads the album only with storage read permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Media.path = PickerTestSupport.jpeg(app.getCacheDir(), "album.jpg", 400, 300).getPath();
        // Registering under MediaStore's authority routes the grid's content resolver queries to
        // Media.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        picker = ImagePicker.getInstance();
        picker.setImageLoader(new PickerTestSupport.Loader());
        picker.setMultiMode(false);
        // Without a camera cell, position 0 is the album image rather than a capture button.
        picker.setShowCamera(false);
    }

    private Activity clickFirstImage() {
        Activity grid = Robolectric.buildActivity(ImageGridActivity.class, new Intent(app, ImageGridActivity.class)).setup().get();
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        // One tap in single mode ends selection: it either returns the item or starts cropping.
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        return grid;
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<ImageItem> items(Intent data) {
        // Results travel as a serialized ArrayList of ImageItem under extra_result_items.
        return (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
    }

    @Test
    public void pickWithoutCrop() {
        picker.setCrop(false);
        Activity grid = clickFirstImage();
        // Without crop the grid finishes with OK at once, returning the album path unchanged.
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        assertEquals(Media.path, items(shadowOf(grid).getResultIntent()).get(0).path);
    }

    @Test
    public void pickWithCircleCropToOutputSize() {
        picker.setCrop(true);
        picker.setStyle(CropImageView.Style.CIRCLE);
        picker.setFocusWidth(500);
        picker.setFocusHeight(500);
        // The output is set larger than the 400×300 source, and the cropped file still decodes at
        // exactly 600×600.
        picker.setOutPutX(600);
        picker.setOutPutY(600);
        Activity grid = clickFirstImage();
        ShadowActivity.IntentForResult cropStart = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(Media.path, cropStart.intent.getStringExtra("extras_string_save_path"));

        Activity crop = Robolectric.buildActivity(ImageCropActivity.class, cropStart.intent).setup().get();
        crop.findViewById(R.id.btn_ok).performClick();
        // Robolectric does not deliver the crop result, so it is passed back to the grid by hand.
        shadowOf(grid).receiveResult(cropStart.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        String cropped = items(shadowOf(grid).getResultIntent()).get(0).path;
        // A circle crop is saved as PNG.
        assertTrue(cropped.endsWith(".png"));
        assertEquals(Arrays.toString(new int[]{600, 600}), Arrays.toString(PickerTestSupport.size(cropped)));
    }

    @Test
    public void cropRectangleToOutputSize() {
        picker.setStyle(CropImageView.Style.RECTANGLE);
        picker.setFocusWidth(300);
        picker.setFocusHeight(200);
        // The output of 150×100 is half the 300×200 focus box on each side; the saved file must
        // decode at exactly that size.
        picker.setOutputX(150);
        picker.setOutputY(100);
        // The crop screen is opened directly with only the path extra, so its crop settings come
        // from ImagePicker.
        Intent intent = new Intent(app, ImageCropActivity.class).putExtra("extras_string_save_path", Media.path);
        Activity crop = Robolectric.buildActivity(ImageCropActivity.class, intent).setup().get();
        crop.findViewById(R.id.btn_ok).performClick();
        String cropped = items(shadowOf(crop).getResultIntent()).get(0).path;
        assertTrue(new File(cropped).exists());
        assertEquals(Arrays.toString(new int[]{150, 100}), Arrays.toString(PickerTestSupport.size(cropped)));
    }

    @Test
    public void browseFullScreenFromPosition() {
        PickerTestSupport.shown.clear();
        Intent intent = new Intent(app, ImageViewPagerActivity.class)
                .putStringArrayListExtra("extra_image_items", new ArrayList<>(Arrays.asList("a.jpg", "b.jpg", "c.jpg")))
                .putExtra("selected_image_position", 1);
        Activity pager = Robolectric.buildActivity(ImageViewPagerActivity.class, intent).setup().get();
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.viewpager)).getCurrentItem());
        // The counter is one-based, so position 1 of three reads 2/3.
        assertEquals("2/3", ((TextView) pager.findViewById(R.id.tv_des)).getText().toString());
        assertTrue(PickerTestSupport.shown.contains("b.jpg"));
        ((ViewPager) pager.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals("3/3", ((TextView) pager.findViewById(R.id.tv_des)).getText().toString());
    }
}
