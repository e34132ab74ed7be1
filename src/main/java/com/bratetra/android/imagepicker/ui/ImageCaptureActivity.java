/*
 * Takes photos with a CameraView, writes each JPEG to a pictures folder on a background thread,
 * and reports the saved paths to the caller. A shutter press sets the capturing flag, and the
 * camera callback passes the bytes to saveCapture. The saved path then returns to the main thread
 * as message 5. In single mode each saved photo opens a preview or crop screen. In multi mode
 * photos collect in capturedPaths up to the capture limit, and the counter finishes the screen
 * while the thumbnail opens the review grid. Results go back under the save-path extra; back and
 * the back icon delete the saved files.
 */
package com.bratetra.android.imagepicker.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;
import com.bratetra.android.imagepicker.ImagePicker;
import com.bratetra.android.imagepicker.R;
import com.bratetra.android.imagepicker.bean.ImageItem;
import com.bratetra.android.imagepicker.loader.ImageLoader;
import com.bratetra.android.imagepicker.util.BackgroundThread;
import com.bratetra.android.imagepicker.util.DisplayUtils;
import com.bratetra.android.imagepicker.util.FileHelper;

import java.io.File;
import java.util.ArrayList;

public class ImageCaptureActivity extends ImageBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private AppCompatImageView backButton;
    private ImageView previewImage;
    private TextView countText;
    private ImageButton captureButton;
    private CameraView cameraView;
    private CheckBox flashCheck;
    private CheckBox faceCheck;
    /**
     * Bound to the main looper so the background save can hand its path to the views.
     */
    private Handler mainHandler;
    /**
     * Set at the end of onCreate and read on the background thread by saveCapture.
     */
    private String saveDir;
    /**
     * True from a shutter press until the picture bytes reach saveCapture; it blocks a second
     * capture in between.
     */
    private boolean capturing;
    private ImagePicker picker;
    /**
     * Absolute paths of the photos saved in this session, in capture order; this is what the
     * caller receives and what deleteCapturedFiles removes.
     */
    private ArrayList<String> capturedPaths;

    private void startCapture() {
        // A press while a picture is still pending is ignored.
        if (capturing) {
            return;
        }
        capturing = true;
        cameraView.capturePicture();
    }

    /**
     * Returns true only when both permissions are held. If either is missing, both are requested
     * together with code 2 (a second request while one is pending is answered at once with empty
     * results). The answer arrives in onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        boolean hasCameraPermission = hasPermission(Manifest.permission.CAMERA);
        boolean hasWritePermission = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!hasCameraPermission || !hasWritePermission) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
        return hasCameraPermission && hasWritePermission;
    }

    private void initHandler() {
        if (mainHandler == null) {
            // Created once; message 5 carries the saved path, or null when the write failed.
            mainHandler = new Handler(getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 5:
                            String capturePath = (String) msg.obj;
                            // A failed save (null path) is neither kept nor previewed.
                            if (capturePath == null) {
                                break;
                            }
                            capturedPaths.add(capturePath);
                            // Single mode moves straight to preview or crop. Multi mode shows the
                            // newest photo as the thumbnail and updates the counter, e.g. the
                            // third photo with a limit of 9 fills in 3 and 9.
                            if (!picker.isMultiMode()) {
                                openPreview(capturePath);
                            } else {
                                ImageLoader imageLoader = picker.getImageLoader();
                                imageLoader.displayImage(ImageCaptureActivity.this, capturePath, previewImage, previewImage.getMeasuredWidth(), previewImage.getMeasuredHeight());
                                countText.setText(String.format(getString(R.string.ip_select_complete), capturedPaths.size(), picker.getCaptureLimit()));
                            }

                            break;
                    }
                }
            };
        }
    }

    private void deleteCapturedFiles(){
        // Runs on the same background thread that saves photos, so it is queued behind any save
        // already posted.
        BackgroundThread.runOnFallbackThread(new Runnable() {
            @Override
            public void run() {
                //切换页面,删除已保存的照片
                if(capturedPaths != null && capturedPaths.size() >0){
                    for (int i=0; i<capturedPaths.size(); i++){
                        File file = new File(capturedPaths.get(i));
                        if(file.exists()){
                            file.delete();
                        }
                    }
                    // Clearing keeps a later result from naming the deleted files.
                    capturedPaths.clear();
                }
            }
        });
    }


    private void initViews() {
        backButton = findViewById(R.id.iv_capture_back);
        previewImage = findViewById(R.id.iv_capture_pre);
        countText = findViewById(R.id.tv_capture_num);
        captureButton = findViewById(R.id.btn_camera_capture);

        backButton.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        countText.setOnClickListener(this);
        captureButton.setOnClickListener(this);

        cameraView = findViewById(R.id.camera_capture);
        flashCheck = findViewById(R.id.cb_capture_flash);
        faceCheck = findViewById(R.id.cb_capture_face);
        flashCheck.setOnCheckedChangeListener(this);
        faceCheck.setOnCheckedChangeListener(this);
        // Ties the camera to this activity's lifecycle.
        cameraView.setLifecycleOwner(this);

        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] jpeg) {
                super.onPictureTaken(jpeg);
                // Called with the JPEG bytes of each picture; saving is handed off so the callback
                // returns at once.
                saveCapture(jpeg);
            }
        });

        picker = ImagePicker.getInstance();

        capturedPaths = new ArrayList<>();
        // Starts the session with no selection left over from an earlier screen.
        picker.clearSelectedImages();
        cameraView.setJpegQuality(picker.getJpegQuality());

        // Only multi mode shows the thumbnail and counter, starting at 0 of the capture limit.
        if (picker.isMultiMode()) {
            previewImage.setVisibility(View.VISIBLE);
            countText.setVisibility(View.VISIBLE);
            countText.setText(String.format(getString(R.string.ip_select_complete), capturedPaths.size(), picker.getCaptureLimit()));
        } else {
            previewImage.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 3 returns from the preview or the review grid. In multi mode the grid's selection
        // replaces the list, since the grid has already deleted unselected files; in single mode
        // the one captured path is returned.
        if (resultCode == RESULT_OK && requestCode == 3) {
            if (picker.isMultiMode()) {
                ArrayList<ImageItem> imageItems = picker.getSelectedImages();
                capturedPaths.clear();
                for (int i = 0; i < imageItems.size(); i++) {
                    capturedPaths.add(imageItems.get(i).path);
                }
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("extras_string_save_path", capturedPaths);
            setResult(RESULT_OK, intent);
            finish();
        } else if (resultCode == RESULT_OK && requestCode == 4) {
            capturedPaths.clear();
            String singlePath = data != null ? data.getStringExtra("extra_image_items") : null;
            capturedPaths.add(singlePath);
            Intent intent = new Intent();
            intent.putStringArrayListExtra("extras_string_save_path", capturedPaths);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            //结果不正确，且不是多选
            if(!picker.isMultiMode()){
                deleteCapturedFiles();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        deleteCapturedFiles();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.equals(flashCheck)) {
            cameraView.setFlash(isChecked ? Flash.OFF : Flash.ON);
        } else if (buttonView.equals(faceCheck)) {
            // Checked selects the front camera, unchecked the back camera.
            cameraView.setFacing(isChecked ? Facing.FRONT : Facing.BACK);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(backButton)) {
            finish();
            deleteCapturedFiles();
        } else if (view.equals(captureButton)) {
            // Shooting is allowed while fewer photos than the limit are saved, e.g. with a limit
            // of 1, a second press only shows the limit toast.
            if (capturedPaths != null && capturedPaths.size() < picker.getCaptureLimit()) {
                startCapture();
            } else {
                Toast.makeText(this, String.format(getString(R.string.ip_capture_limit), picker.getCaptureLimit()), Toast.LENGTH_SHORT).show();
            }
        } else if (view.equals(countText)) {
            // The counter ends the screen; with at least one photo it first sets RESULT_OK with
            // the paths, otherwise the caller gets the default cancelled result.
            if (capturedPaths.size() > 0) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("extras_string_save_path", capturedPaths);
                setResult(RESULT_OK, intent);
            }
            finish();
        } else if (view.equals(previewImage)) {
            // The thumbnail opens the review grid for the saved photos under request code 3.
            if(capturedPaths.size()>0){
                Intent intent = new Intent(this, ImageCapGridActivity.class);
                intent.putStringArrayListExtra("extras_string_save_path", capturedPaths);
                startActivityForResult(intent, 3);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_image_capture);
        initViews();
        // Start camera preview
        if (checkPermissions() && !cameraView.isStarted()) {
            cameraView.start();
        }
        initHandler();
        // Uses the app's own pictures folder when external storage gives one, else a PiePictures
        // folder at the storage root.
        File saveDirFile = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (saveDirFile != null) {
            saveDir = saveDirFile.getAbsolutePath();
        } else {
            saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "PiePictures";
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as for a cancelled request, leaves the screen as it is.
        if (grantResults.length == 0) {
            return;
        }
        boolean granted = true;
        // granted ends true only if every result is granted; once false it stays false.
        for (int result : grantResults) {
            if (!granted || result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            } else {
                granted = true;
            }
        }
        // Any denial closes the screen after a toast, since the camera cannot start.
        if (granted) {
            if (!cameraView.isStarted()) {
                cameraView.start();
            }
        } else {
            showToast(getString(R.string.toast_permission_denied));
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    /**
     * 打开照片预览
     */
    private void openPreview(String imgPath) {
        Intent intent = new Intent();
        // Defaults to the preview screen under code 3; crop is used only when it is enabled and
        // not in multi mode, under code 4.
        int requestCode = 3;
        if (picker.isCrop() && !picker.isMultiMode()) {
            //打开图片裁剪界面
            intent.setClass(this, ImageCropActivity.class);
            requestCode = 4;
            intent.putExtra("from_activity_flag", 1006);
        } else {
            intent.setClass(this, ImageCapPreviewActivity.class);
        }
        intent.putExtra("extras_string_save_path", imgPath);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void saveCapture(final byte[] data) {
        // Cleared as soon as the bytes arrive, before the write finishes, so the next shot can
        // start while this file is still being saved.
        capturing = false;
        BackgroundThread.runOnFallbackThread(new Runnable() {
            @Override
            public void run() {
                // The file name comes from DisplayUtils.getImageFileName plus .jpg; a null path
                // from a failed write is still sent, and the handler ignores it.
                String savePath = FileHelper.saveBytes(data, saveDir, DisplayUtils.getImageFileName() + ".jpg");
                Message toSave = Message.obtain();
                toSave.obj = savePath;
                toSave.what = 5;
                mainHandler.sendMessage(toSave);
            }
        });
    }
}
