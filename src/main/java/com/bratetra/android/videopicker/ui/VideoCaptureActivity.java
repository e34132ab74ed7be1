/*
 * Records video with a CameraView in one or more segments and hands the finished file to a preview
 * screen. The record box starts and ends a take, and the pause box stops the camera mid-take and
 * later starts a fresh segment. Each file the camera delivers goes to handleRecordedFile, which
 * keeps the footage so far in pendingPath and merges new segments into it through CleanupTask off
 * the main thread. The chronometer adds up time across pauses through elapsedTime. When the
 * preview returns RESULT_OK, its result is passed back to this screen's caller.
 */
package com.bratetra.android.videopicker.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.SessionType;
import com.bratetra.android.videopicker.AppConfig;
import com.bratetra.android.videopicker.R;
import com.bratetra.android.videopicker.bean.VideoItem;
import com.bratetra.android.videopicker.utils.VideoUtils;
import com.bratetra.android.videopicker.view.PieChronometer;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Capture video
 */

public class VideoCaptureActivity extends VideoBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private AppCompatImageView backButton;
    private PieChronometer chronometer;
    private CameraView cameraView;
    private CheckBox flashCheck;
    private CheckBox captureCheck;
    private CheckBox pauseCheck;
    /**
     * pendingPath is the footage kept so far while paused (empty when there is none), tempPath is
     * the segment the camera delivered last, and outputPath is the file to preview.
     */
    private String pendingPath, outputPath, tempPath;
    /**
     * Set for the whole take, including paused stretches, and cleared only by stopRecording.
     */
    private boolean recording;//正在录制中
    private boolean paused;

    private long elapsedTime = 0L; //时长
    private long recordedTime = 0L; //上次停止时的总时长，预览在计时器归零后才读

    /**
     * Runs for every file the camera delivers, both at a pause and at a final stop. The record box
     * tells the two apart: it is still checked after a pause and unchecked after a stop.
     */
    private void handleRecordedFile(String filePath) {
        tempPath = filePath;
        if (!captureCheck.isChecked()) {
            stopTimer();
            long countTime = chronometer.getCountTime();
            // A take below 2000 by the chronometer's count is thrown away, and no preview opens.
            if (countTime < 2000) {
                Toast.makeText(this, "\u5f55\u5236\u65f6\u95f4\u592a\u77ed", Toast.LENGTH_SHORT).show();
                // Drops the earlier paused segment and this one so they do not linger in the save
                // directory, and the next recording does not merge onto them.
                deleteVideoFile(pendingPath);
                deleteVideoFile(tempPath);
                pendingPath = "";
            } else {
                if (!TextUtils.isEmpty(pendingPath)) {
                    String videoName = VideoUtils.generateFileName() + ".mp4";
                    //合并输出新文件
                    outputPath = getSaveDir() + videoName;
                    // With footage already pending, the last segment is merged onto it into a new
                    // file, and the preview opens once the merge task finishes.
                    startCleanupTask(outputPath, new String[]{pendingPath, tempPath}, true);
                } else if (TextUtils.isEmpty(pendingPath)) {
                    outputPath = tempPath;
                    openPreview(outputPath);
                }
            }
            // Runs right away, even while a merge is still going. openPreview reads recordedTime,
            // which this reset leaves untouched.
            resetTimer();
        } else {
            stopTimer();
            if (TextUtils.isEmpty(pendingPath)) {
                // On the first pause, the segment itself becomes the pending footage, and no merge
                // is needed.
                pendingPath = tempPath;
                outputPath = pendingPath;
            } else {
                String videoName = VideoUtils.generateFileName() + ".mp4";
                //合并输出新文件
                outputPath = getSaveDir() + videoName;
                // false stores the merged file as pendingPath through setPendingPath instead of
                // previewing it. Until the task finishes, pendingPath still names the older file,
                // so startCleanupTask holds off the record and pause boxes till then.
                startCleanupTask(outputPath, new String[]{pendingPath, tempPath}, false);

            }

        }
    }

    /**
     * Does nothing for an empty path or a missing file. Otherwise it clears pendingPath and starts
     * the preview with request code 100, which onActivityResult checks for.
     */
    private void openPreview(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        String name = file.getName();
        pendingPath = "";
        outputPath = filePath;
        VideoItem item = new VideoItem();
        item.name = name;
        item.path = outputPath;
        // Whole seconds of the last stopped time, rounded down: 5400 ms gives 5.
        item.duration = (int) (recordedTime / 1000);
        Intent intent = new Intent(this, VideoPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_video_items", item);
        intent.putExtras(bundle);
        startActivityForResult(intent, 100);
    }

    /**
     * If any of camera, storage write or audio is missing, it asks for all three at once. It
     * returns true only when all are already granted; otherwise the camera is started later in
     * onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        boolean hasCamera = hasPermission(Manifest.permission.CAMERA);
        boolean hasWrite = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasAudio = hasPermission(Manifest.permission.RECORD_AUDIO);

        if (!hasCamera || !hasWrite || !hasAudio) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO}, 2);
        }
        return hasCamera && hasWrite && hasAudio;
    }

    private void initViews() {
        backButton = (AppCompatImageView) findViewById(R.id.iv_capture_back);
        backButton.setOnClickListener(this);
        chronometer = (PieChronometer) findViewById(R.id.chronometer);
        cameraView = (CameraView) findViewById(R.id.camera_capture);
        flashCheck = (CheckBox) findViewById(R.id.cb_capture_flash);
        captureCheck = (CheckBox) findViewById(R.id.cb_camera_capture);
        pauseCheck = (CheckBox) findViewById(R.id.cb_camera_pause);
        // Checked before the listener is attached, so this call does not reach onCheckedChanged or
        // change the flash.
        flashCheck.setChecked(true);
        flashCheck.setOnCheckedChangeListener(this);
        captureCheck.setOnCheckedChangeListener(this);
        pauseCheck.setOnCheckedChangeListener(this);
        cameraView.setLifecycleOwner(this);
        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onVideoTaken(File file) {
                super.onVideoTaken(file);
                // The camera calls this each time a capture stops, whether from a pause or from a
                // stop.
                handleRecordedFile(file.getAbsolutePath());

            }

        });
        cameraView.setSessionType(SessionType.VIDEO);
        cameraView.setVideoMaxSize(AppConfig.getInstance().getVideoMaxSize());
        cameraView.setVideoQuality(AppConfig.getInstance().getVideoQuality());

        // 达到最长时长时停止录制
        chronometer.setTickerListener(new PieChronometer.TickListener() {
            @Override
            public void onTick(long timeseconds) {
                // Unchecking the record box runs the normal stop path in onCheckedChanged. If
                // getMaxDuration returns 15000, the take stops at the tick reporting 15.
                if (timeseconds * 1000 >= AppConfig.getInstance().getMaxDuration()) {
                    captureCheck.setChecked(false);
                }
            }
        });

    }

    /**
     * Stopping the camera delivers the segment to handleRecordedFile, which sees the record box
     * still checked and keeps the segment as pending.
     */
    private void pauseRecording() {
        cameraView.stopCapturingVideo();
        stopTimer();
        paused = true;
    }

    /**
     * Each resume records into its own new file, which is merged with the pending footage at the
     * next pause or stop. It returns early while paused or when no take is running.
     */
    private void resumeRecording() {
        if (paused) {
            return;
        }
        if (!recording) {
            return;
        }
        File videoFile = new File(getSaveDir(), VideoUtils.generateFileName() + ".mp4");
        cameraView.startCapturingVideo(videoFile);
        startTimer();
    }

    private void startRecording() {
        // Guards against a second start while a take is already running.
        if (recording) {
            return;
        }
        recording = true;
        File videoFile = new File(getSaveDir(), VideoUtils.generateFileName() + ".mp4");
        cameraView.startCapturingVideo(videoFile);
        startTimer();
    }


    private void stopRecording() {
        if (!recording) {
            return;
        }
        cameraView.stopCapturingVideo();
        recording = false;
    }

    /**
     * Empty paths are ignored. A failed delete is not reported.
     */
    public void deleteVideoFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

    }

    public void setPendingPath(String path) {
        pendingPath = path;
    }

    /**
     * Uses the app's own movies directory with a trailing separator, so a file name can be
     * appended directly. If that directory is unavailable, it uses a folder under the external
     * storage root.
     */
    public String getSaveDir() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);

        return dir != null ? dir.getAbsolutePath() + File.separator : Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "PieVideo";
    }

    /**
     * Zeroes the running total, so the next startTimer counts from 0.
     */
    public void resetTimer() {
        elapsedTime = 0;
        chronometer.setBase(SystemClock.elapsedRealtime());
    }

    public void startTimer() {
        // Setting the base back by the time already counted makes the display continue. With 3000
        // ms counted and a resume at clock 10000, the base is 7000 and the display carries on from
        // 3 s.
        chronometer.setBase(SystemClock.elapsedRealtime() - elapsedTime);
        chronometer.start();
    }

    public void stopTimer() {
        chronometer.stop();
        //  更新用时
        elapsedTime = SystemClock.elapsedRealtime() - chronometer.getBase();
        // Kept apart from elapsedTime because resetTimer zeroes elapsedTime before the preview
        // reads the duration.
        recordedTime = elapsedTime;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted preview (request 100) closes this screen. A cancelled preview leaves
        // the user here to record again.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                //返回给上一个界面
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.equals(flashCheck)) {
            // A checked box means the flash is off; unchecking it turns on the torch.
            cameraView.setFlash(isChecked ? Flash.OFF : Flash.TORCH);
        } else if (buttonView.equals(captureCheck)) {

            if (isChecked) {
                // 录制
                paused = false;
                startRecording();
                pauseCheck.setVisibility(View.VISIBLE);
            } else {
                // 停止
                stopRecording();
                pauseCheck.setVisibility(View.GONE);
                // The camera already stopped at the pause, so the preview opens straight away on
                // outputPath, which holds the pending or merged file.
                if (pauseCheck.isChecked()) {
                    resetTimer();
                    openPreview(outputPath);
                    // Unchecking the box runs the resume branch below, which does nothing because
                    // recording is already false.
                    pauseCheck.setChecked(false);
                }

            }

        } else if (buttonView.equals(pauseCheck)) {
            if (isChecked) {
                pauseRecording();
            } else {
                // Cleared first, because resumeRecording returns early while paused is true.
                paused = false;
                resumeRecording();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Going back deletes any pending and last segment before closing, so abandoned takes do
        // not stay on disk.
        if (v.equals(backButton)) {
            if (!TextUtils.isEmpty(pendingPath)) {
                deleteVideoFile(pendingPath);
            }
            if (!TextUtils.isEmpty(tempPath)) {
                deleteVideoFile(tempPath);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setContentView(R.layout.activity_video_capture);
        initViews();
        if (checkPermissions()) {
            if (!cameraView.isStarted()) {
                cameraView.start();
            }
        }
        // Starting values only. The first file the camera delivers replaces tempPath, and
        // outputPath is set before any preview.
        outputPath = getSaveDir();
        tempPath = outputPath + File.separator + "tempVideo";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result (for example a cancelled request) does nothing. Otherwise a single
        // denied permission shows a toast and closes the screen.
        if (grantResults.length > 0) {
            boolean granted = true;
            for (int result : grantResults) {
                granted = granted && result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {

                if (!cameraView.isStarted()) {
                    cameraView.start();
                }
            } else {
                showToast(getString(R.string.toast_permission_denied));
                finish();
            }
        }
    }

    private void startCleanupTask(String outputPath, String[] cleanFiles, boolean openPreview) {
        CleanupTask task = new CleanupTask(this, outputPath, openPreview);
        // Disabling the boxes after execute is still in time: onPostExecute runs on the main
        // thread, so it cannot run before this method returns.
        task.execute(cleanFiles);
        // 合并完成前不能继续、暂停或停止录制
        captureCheck.setEnabled(false);
        pauseCheck.setEnabled(false);
    }


    /**
     * Merges segments off the main thread, deletes the sources, then either previews the result or
     * stores it as pending, and frees the record and pause boxes again. The activity is held
     * weakly.
     */
    static class CleanupTask extends AsyncTask<String[], Void, String> {
        private WeakReference<VideoCaptureActivity> activityRef;
        private String filePath;
        /**
         * true 打开预览 false 保存为待合并文件
         */
        private boolean toPreview;

        CleanupTask(VideoCaptureActivity activity, String filePath, boolean toPreview) {
            this.activityRef = new WeakReference<>(activity);
            this.filePath = filePath;
            this.toPreview = toPreview;
        }

        @Override
        protected String doInBackground(String[]... fileParams) {
            String outPath = null;
            try {
                String[] files = fileParams[0];
                // With no files nothing is merged, and null is returned. If the merge throws, the
                // sources are kept and null is returned too, so onPostExecute only turns the boxes
                // back on.
                if (files != null && files.length > 0) {
                    VideoUtils.mergeVideos(filePath, files);
                    outPath = filePath;
                    // The loop variable hides the field, so here filePath is each source segment.
                    // The activity may already have been collected.
                    VideoCaptureActivity activity = activityRef.get();
                    for (String filePath : files) {
                        if (activity != null) {
                            activity.deleteVideoFile(filePath);
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return outPath;
        }

        @Override
        protected void onPostExecute(String fileName) {
            super.onPostExecute(fileName);
            VideoCaptureActivity activity = activityRef.get();
            // Nothing more once the screen is closed or collected.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The boxes are turned back on before the result is used, even when the merge failed.
            activity.captureCheck.setEnabled(true);
            activity.pauseCheck.setEnabled(true);
            if (!TextUtils.isEmpty(fileName)) {
                if (toPreview) {
                    activity.openPreview(fileName);
                } else {
                    activity.setPendingPath(fileName);
                }

            }
        }
    }
}
