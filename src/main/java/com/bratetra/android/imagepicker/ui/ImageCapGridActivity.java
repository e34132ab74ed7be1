/*
 * Shows a 3-column grid of just-taken photos, built from the path list in the launching intent,
 * and lets the user choose which to keep through the shared ImagePicker selection. Tapping a cell
 * opens a full preview of that file. The done button deletes every shown file that is not selected
 * and returns RESULT_OK, while back clears the selection. The activity listens for selection
 * changes so the done button text follows the count, and it removes that listener in onDestroy.
 */
package com.bratetra.android.imagepicker.ui;

import android.content.Intent;
import android.os.Bundle;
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

import java.io.File;
import java.util.ArrayList;

public class ImageCapGridActivity extends ImageBaseActivity implements ImageGridAdapter.OnImageItemClickListener, ImagePicker.ImageSelectionListener, View.OnClickListener {
    private RecyclerView recyclerView;
    private ArrayList<ImageItem> selectedItems;
    private Button okButton;
    private ImageView backButton;
    private ImageGridAdapter adapter; //图片九宫格适配器

    @Override
    public void onItemClick(View view, ImageItem item, int position) {
        Intent intent = new Intent(this, ImageCapPreviewActivity.class);
        // The preview screen reads this same key as a single path string.
        intent.putExtra("extras_string_save_path", item.path);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back discards any selection made on this screen.
        ImagePicker.getInstance().clearSelectedImages();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(okButton)) {
            //删除未选中的图片
            selectedItems.removeAll(ImagePicker.getInstance().getSelectedImages());
            for (int i = 0; i < selectedItems.size(); i++) {
                File file = new File(selectedItems.get(i).path);
                if (file.exists()) {
                    file.delete();
                }
            }
            //返回成功
            setResult(RESULT_OK);
            finish();
        } else if (v.equals(backButton)) {
            ImagePicker.getInstance().clearSelectedImages();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_cap_grid);
        recyclerView = findViewById(R.id.cap_grid_recycler);
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        ImagePicker.getInstance().addOnImageSelectedListener(this);
        // Sets the done button from the current selection count before the grid is built.
        onSelectionChanged(0, null, false);
        ArrayList<String> paths = getIntent().getStringArrayListExtra("extras_string_save_path");
        // Each visit starts with an empty selection, so a photo is kept only if the user picks it
        // here.
        ImagePicker.getInstance().clearSelectedImages();

        // With no paths passed, no adapter is set and the grid stays empty.
        if (paths != null && paths.size() > 0) {
            selectedItems = new ArrayList<>();
            for (int i = 0; i < paths.size(); i++) {
                ImageItem item = new ImageItem();
                item.path = paths.get(i);
                selectedItems.add(item);
            }
            adapter = new ImageGridAdapter(this, selectedItems);
            adapter.setOnImageItemClickListener(this);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            // Spacing of 2 dp, converted to pixels, between the 3 columns.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DisplayUtils.dp2px(this, 2), false));// 2dp
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImagePicker.getInstance().removeOnImageSelectedListener(this);
    }

    @Override
    public void onSelectionChanged(int position, ImageItem item, boolean selected) {
        showSelection(okButton);
    }
}
