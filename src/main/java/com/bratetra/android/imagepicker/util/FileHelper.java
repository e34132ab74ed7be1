/*
 * Writes a byte array to a named file and reads the rotation recorded in an image's EXIF data.
 */
package com.bratetra.android.imagepicker.util;

import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileHelper {
    /**
     * Returns the absolute path of the written file, or null if opening or writing threw; an
     * existing file is overwritten, and a missing directory makes the open fail, so null is
     * returned.
     */
    public static String saveBytes(byte[] bytes, String dirPath, String fileName) {
        File file = new File(dirPath, fileName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }

        }
        return file.getAbsolutePath();
    }

    /**
     * Maps the EXIF orientation tag to degrees: 90, 180 or 270 for the plain rotations, and 0 for
     * normal, flipped or absent tags or when the file cannot be read.
     */
    public static int readExifRotation(String fileAbsolutePath) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(fileAbsolutePath);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
}
