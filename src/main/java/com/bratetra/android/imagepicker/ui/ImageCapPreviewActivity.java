/*
 * Shows one captured image full screen from the path in the intent extra, using the picker's image
 * loader. Cancel or a tap on the photo just closes the screen. OK closes it with RESULT_OK for the
 * caller. In multi-select mode the bottom bar holding both buttons is hidden, so a tap is the only
 * way to close it.
 */
package com.bratetra.android.imagepicker.ui;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageButton;

import com.bratetra.android.imagepicker.ImagePicker;
import com.bratetra.android.imagepicker.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageCapPreviewActivity extends ImageBaseActivity implements View.OnClickListener, PhotoViewAttacher.OnPhotoTapListener {
    private ConstraintLayout bottomBar;
    private ImageButton cancelButton;
    private ImageButton okButton;

    @Override
    public void onPhotoTap(View view, float x, float y) {
        finish();
    }

    /**
     * Every exit goes through here, so each close uses the same fade animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(cancelButton)) {
            finish();
        } else if (view.equals(okButton)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_preview);
        PhotoView previewImage = findViewById(R.id.iv_capture_preview);
        cancelButton = findViewById(R.id.btn_preview_cancel);
        okButton = findViewById(R.id.btn_preview_ok);
        bottomBar = findViewById(R.id.bottom_preview);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        previewImage.setOnPhotoTapListener(this);

        if (ImagePicker.getInstance().isMultiMode()) {
            bottomBar.setVisibility(View.GONE);
        }

        String imgPath = getIntent().getStringExtra("extras_string_save_path");
        // The sizes are read in onCreate, before layout, so they may still be 0 and give the
        // loader no real bounds.
        ImagePicker.getInstance().getImageLoader().displayImagePreview(this, imgPath, previewImage, previewImage.getMeasuredWidth(), previewImage.getMeasuredHeight());
    }
}
