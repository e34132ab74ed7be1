/*
 * Stand-in for com.youth.banner.loader.ImageLoader of the youth banner library 1.x (not served by
 * Maven Central): the banner asks its loader to make each page's view and to show an image in it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
