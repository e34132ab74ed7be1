/*
 * Shows the device's images in a three-column grid and returns the user's choice to the caller.
 * Opening clears the shared selection and listens for changes, so the OK button follows the count.
 * Images load only once storage read permission is granted, and denial closes the screen. A camera
 * tile starts capture, a single-mode tap selects and then crops or returns at once, and a
 * multi-mode tap opens a preview. Results from capture and crop arrive in onActivityResult and are
 * forwarded to the caller before this screen finishes.
 */
package com.bratetra.android.imagepicker.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bratetra.android.imagepicker.ImagePicker;
import com.bratetra.android.imagepicker.R;
import com.bratetra.android.imagepicker.adapter.ImageGridAdapter;
import com.bratetra.android.imagepicker.bean.ImageItem;
import com.bratetra.android.imagepicker.util.DisplayUtils;
import com.bratetra.android.imagepicker.view.GridSpacingItemDecoration;

import java.util.ArrayList;

/**
 * 相册：按时间倒序列出 MediaStore 中的图片。单选时点图即返回（需要裁剪则先裁剪），
 * 多选时勾选后点完成。结果为 "extra_result_items" 下的 ArrayList&lt;ImageItem&gt;。
 */
public class ImageGridActivity extends ImageBaseActivity implements ImageGridAdapter.OnImageItemClickListener, ImagePicker.ImageSelectionListener, View.OnClickListener {
    private ImagePicker picker;
    private RecyclerView recyclerView;
    private Button okButton;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        picker = ImagePicker.getInstance();
        // The selection lives in the process-wide ImagePicker, so leftovers from an earlier
        // session are cleared first.
        picker.clearSelectedImages();
        recyclerView = findViewById(R.id.recycler);
        okButton = findViewById(R.id.btn_ok);
        backButton = findViewById(R.id.btn_back);
        okButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        okButton.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
        // Paired with removal in onDestroy; without that, the singleton would keep calling this
        // activity after it is destroyed.
        picker.addOnImageSelectedListener(this);
        // Called once by hand so the OK button shows the empty state before any selection happens.
        onSelectionChanged(0, null, false);

        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadImages();
        } else {
            // The result callback does not check request code 1 and treats any result as the
            // answer to this request.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is checked because exactly one permission was requested. An empty
        // array, from an interrupted request, counts as denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            showToast(getString(R.string.toast_permission_denied));
            finish();
        }
    }

    private void loadImages() {
        ArrayList<ImageItem> images = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.name = cursor.getString(0);
                item.path = cursor.getString(1);
                images.add(item);
            }
            cursor.close();
        }
        ImageGridAdapter adapter = new ImageGridAdapter(this, images);
        // Whether the camera tile appears follows the picker setting.
        adapter.setShowCamera(picker.isShowCamera());
        adapter.setOnImageItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DisplayUtils.dp2px(this, 2), false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, ImageItem item, int position) {
        // A null item is how the adapter reports the camera tile.
        if (item == null) {
            //拍照
            startActivityForResult(new Intent(this, ImageCaptureActivity.class), 1001);
        } else if (picker.isMultiMode()) {
            // In multi mode a tap previews the image instead of selecting it; selecting happens
            // through the check box.
            Intent intent = new Intent(this, ImageCapPreviewActivity.class);
            intent.putExtra("extras_string_save_path", item.path);
            startActivity(intent);
        } else {
            // Single mode keeps at most one selection by clearing before adding.
            picker.clearSelectedImages();
            picker.addSelectedImageItem(position, item, true);
            if (picker.isCrop()) {
                Intent intent = new Intent(this, ImageCropActivity.class);
                intent.putExtra("extras_string_save_path", item.path);
                // Request code 1002 makes onActivityResult pass the crop result straight through.
                startActivityForResult(intent, 1002);
            } else {
                returnResult(picker.getSelectedImages());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(okButton)) {
            returnResult(picker.getSelectedImages());
        } else if (v.equals(backButton)) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves this screen open so the user can pick again.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 1001) {
            //拍照（需要时已裁剪）得到的图片
            ArrayList<String> paths = data.getStringArrayListExtra("extras_string_save_path");
            ArrayList<ImageItem> items = new ArrayList<>();
            for (String path : paths) {
                ImageItem item = new ImageItem();
                item.path = path;
                items.add(item);
            }
            returnResult(items);
        } else if (requestCode == 1002) {
            //裁剪结果
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void returnResult(ArrayList<ImageItem> items) {
        Intent intent = new Intent();
        // Puts a new ArrayList in the intent, holding the items as they are now rather than the
        // picker's live list.
        intent.putExtra("extra_result_items", new ArrayList<>(items));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSelectionChanged(int position, ImageItem item, boolean isAdd) {
        // Every change, including the initial call with a null item, only refreshes the OK button.
        showSelection(okButton);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        picker.removeOnImageSelectedListener(this);
    }
}
