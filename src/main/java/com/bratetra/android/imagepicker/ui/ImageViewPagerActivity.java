/*
 * Shows a list of image paths in a swipeable pager of zoomable views, starting at a given index.
 * Each page is titled with its position and the total count. Pages are created on demand and
 * removed when the pager discards them, and each is loaded through the shared ImagePicker loader
 * at the container's size. Tapping a photo or pressing back finishes the screen.
 */
package com.bratetra.android.imagepicker.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetra.android.imagepicker.ImagePicker;
import com.bratetra.android.imagepicker.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 全屏浏览 "extra_image_items" 中的图片，从 "selected_image_position" 开始，点图片关闭。
 */
public class ImageViewPagerActivity extends ImageBaseActivity implements PhotoViewAttacher.OnPhotoTapListener {
    private ArrayList<String> images;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view_pager);
        images = getIntent().getStringArrayListExtra("extra_image_items");
        if (images == null) {
            // A missing extra gives an empty pager instead of a null list.
            images = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("selected_image_position", 0);
        titleText = findViewById(R.id.tv_des);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the view itself, so identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(ImageViewPagerActivity.this);
                photoView.setOnPhotoTapListener(ImageViewPagerActivity.this);
                // Needs an ImageLoader set on ImagePicker.
                ImagePicker.getInstance().getImageLoader().displayImagePreview(ImageViewPagerActivity.this, images.get(position), photoView,
                        container.getWidth(), container.getHeight());
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes pages the pager no longer keeps, so only pages near the current one stay
                // attached.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                titleText.setText(getString(R.string.ip_preview_image_count, position + 1, images.size()));
            }
        });
        // Jumps without animation; ViewPager clamps an out-of-range start index into the valid
        // range.
        viewPager.setCurrentItem(position, false);
        // Set by hand because onPageSelected does not fire when the start page is already current,
        // as with position 0. Reading getCurrentItem back uses the clamped index.
        titleText.setText(getString(R.string.ip_preview_image_count, viewPager.getCurrentItem() + 1, images.size()));
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        finish();
    }
}
