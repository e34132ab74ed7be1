/*
 * Loads the image downsampled to about screen size and shows it in a CropImageView set up from
 * ImagePicker. On confirm it crops, writes the result into the app cache and returns it. Back, or
 * a crop or save that yields null, finishes without setting a result, so the caller gets
 * RESULT_CANCELED.
 */
package com.bratetra.android.imagepicker.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bratetra.android.imagepicker.ImagePicker;
import com.bratetra.android.imagepicker.R;
import com.bratetra.android.imagepicker.bean.ImageItem;
import com.bratetra.android.imagepicker.util.DisplayUtils;
import com.bratetra.android.imagepicker.util.FileHelper;
import com.bratetra.android.imagepicker.view.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * 裁剪 "extras_string_save_path" 所指的图片，按 ImagePicker 的形状、焦点框与输出尺寸保存。
 * 从拍照界面来（from_activity_flag 为 1006）时结果为 "extra_image_items" 下的路径，
 * 否则为 "extra_result_items" 下的 ArrayList&lt;ImageItem&gt;。
 */
public class ImageCropActivity extends ImageBaseActivity implements View.OnClickListener {
    private CropImageView cropImageView;
    private Button okButton;
    private ImageView backButton;
    private ImagePicker picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        picker = ImagePicker.getInstance();
        cropImageView = findViewById(R.id.cv_crop_image);
        okButton = findViewById(R.id.btn_ok);
        backButton = findViewById(R.id.btn_back);
        okButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Focus shape and size come from the shared picker settings, so they match what the caller
        // configured.
        cropImageView.setFocusStyle(picker.getStyle());
        cropImageView.setFocusWidth(picker.getFocusWidth());
        cropImageView.setFocusHeight(picker.getFocusHeight());

        String path = getIntent().getStringExtra("extras_string_save_path");
        //按屏幕大小采样，避免大图占满内存
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode fills outWidth and outHeight only and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int screen = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        options.inSampleSize = 1;
        // Doubles the sample size while the longer side, halved once more, still reaches the
        // screen's longer side. For a 4000px image on a 1920px screen: 4000/2 = 2000 >= 1920 gives
        // 2, then 4000/4 = 1000 < 1920 stops, so the image decodes at 2000px.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= screen) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // The second decode loads real pixels at the chosen sample size; decodeFile returns null
        // if the file cannot be decoded.
        cropImageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            finish();
        } else if (v.equals(okButton)) {
            // The crop output size comes from the picker's outPutX and outPutY.
            Bitmap bitmap = cropImageView.getCropBitmap(picker.getOutPutX(), picker.getOutPutY());
            // A null bitmap skips saving, and a null path from either step finishes with no
            // result.
            String cropPath = bitmap == null ? null : saveBitmap(bitmap);
            if (cropPath == null) {
                finish();
                return;
            }
            Intent intent = new Intent();
            // Only the exact flag 1006 gets the plain path. A missing extra defaults to 0 and gets
            // the list form.
            if (getIntent().getIntExtra("from_activity_flag", 0) == 1006) {
                intent.putExtra("extra_image_items", cropPath);
            } else {
                ImageItem item = new ImageItem();
                item.path = cropPath;
                ArrayList<ImageItem> items = new ArrayList<>();
                items.add(item);
                intent.putExtra("extra_result_items", items);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /** 圆形存 PNG（框外透明），矩形存 JPEG */
    private String saveBitmap(Bitmap bitmap) {
        File dir = new File(getCacheDir(), "cropTemp");
        // The mkdirs result is ignored; a folder that already exists is fine.
        dir.mkdirs();
        boolean circle = picker.getStyle() == CropImageView.Style.CIRCLE;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 affects only JPEG, since PNG is lossless.
        bitmap.compress(circle ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        // The returned path becomes the result, and onClick treats null as failure.
        return FileHelper.saveBytes(out.toByteArray(), dir.getPath(), DisplayUtils.getImageFileName() + (circle ? ".png" : ".jpg"));
    }
}
