/*
 * Adapts Glide to two image-loader interfaces, the banner library's and the image picker's, with
 * two static helpers for other screens. The picker methods and loadImage set a placeholder and an
 * error image and cache with DiskCacheStrategy.ALL, which keeps both the source and the
 * transformed result. Glide sizes each request from the target ImageView.
 */
package cn.bratetra.hunan_peats.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import cn.bratetra.hunan_peats.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.loader.ImageLoader;

/**
 * 自定义Glide图片加载类
 */
public class GlideImageLoader extends ImageLoader implements com.bratetra.android.imagepicker.loader.ImageLoader {


    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {

        // Same options as displayImage below, so a preview and a thumbnail of one path can share
        // the disk cache.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.ic_default_image)
                .placeholder(R.drawable.ic_default_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Binding to the activity ties the request to its lifecycle, so loads pause or clear with
        // it.
        Glide.with(activity)
                .load(path)
                .apply(requestOptions)
                .into(imageView);
    }

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.ic_default_image)
                .placeholder(R.drawable.ic_default_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(activity)
                .load(path)
                .apply(requestOptions)
                .into(imageView);
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The banner path is an untyped Object, which Glide accepts as any model it supports. No
        // options are applied, so nothing is shown while the image loads or after it fails.
        Glide.with(context)  //配置上下文
                .load(path)  //设置图片路径
                .into(imageView);
    }

    public static void loadCirCleImage(Activity activity, String url, ImageView iv, int width, int height) {
        // circleCrop makes the result round, and the head image stands in while loading and on
        // error.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.ic_head)
                .circleCrop()
                .placeholder(R.drawable.ic_head)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(activity)
                .load(url)
                .apply(requestOptions)
                .into(iv);
    }

    public static void loadImage(Context context, String url, ImageView iv) {
        // Uses a different default image than the picker methods.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.common_defaultimg)
                .placeholder(R.drawable.common_defaultimg)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .into(iv);
    }


    public void clearMemoryCache() {

    }
}
