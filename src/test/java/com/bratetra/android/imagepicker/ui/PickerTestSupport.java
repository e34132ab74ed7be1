/*
 * Helpers shared by the picker tests: an ImageLoader that logs each displayed path into the static
 * shown list, a wait that keeps idling the main looper until a condition holds, and helpers that
 * write a blank JPEG and read an image's size. shown lives for the whole process, so tests clear
 * it before relying on it.
 */
package com.bratetra.android.imagepicker.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.ImageView;

import com.bratetra.android.imagepicker.loader.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** The loader the tests hand ImagePicker, and small waits for the pickers' background work. */
class PickerTestSupport {
    /**
     * Paths in display order; previews count too because they go through displayImage.
     */
    static final List<String> shown = new ArrayList<>();

    static class Loader implements ImageLoader {
        @Override
        public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
            shown.add(path);
            // Decodes the real file, so the views hold a bitmap of the given size; a missing file
            // leaves them without one.
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        }

        @Override
        public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
            displayImage(activity, path, imageView, width, height);
        }
    }

    /** Idles the main looper until the condition holds (work on other threads posts back to it). */
    static void await(Callable<Boolean> condition) throws Exception {
        // At most 200 tries with 25 ms sleeps, about 5 seconds, before the wait fails.
        for (int i = 0; i < 200; i++) {
            // Idling first runs whatever other threads posted to the main looper, so the condition
            // sees their effect.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    static File jpeg(File dir, String name, int w, int h) throws IOException {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        // A blank ARGB bitmap of the given size, written as JPEG at quality 90, so decoded sizes
        // can be checked later.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    static int[] size(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the header is read, so the size comes back without decoding pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return new int[]{o.outWidth, o.outHeight};
    }
}
