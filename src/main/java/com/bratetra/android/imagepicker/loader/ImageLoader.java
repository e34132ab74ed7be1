/*
 * Loads an image from a path into an ImageView at a requested size, either as a thumbnail or as a
 * full preview.
 */
package com.bratetra.android.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    //显示图片
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    //显示原图
    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);
}
