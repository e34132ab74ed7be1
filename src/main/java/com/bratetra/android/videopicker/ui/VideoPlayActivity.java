/*
 * Plays the file of the VideoItem passed in the intent, full screen in a PieVideoView. The
 * activity serves as the media controller's player interface, passing each call on to the video
 * view. Once the player is prepared, it hides the spinner, attaches and shows the controller, and
 * starts playback. When the video size is known, it picks landscape or portrait and sets margins
 * so the picture keeps its aspect ratio.
 */
package com.bratetra.android.videopicker.ui;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bratetra.android.videopicker.R;
import com.bratetra.android.videopicker.bean.VideoItem;
import com.bratetra.android.videopicker.view.PieMediaController;
import com.bratetra.android.videopicker.view.PieVideoView;

public class VideoPlayActivity extends VideoBaseActivity implements MediaPlayer.OnPreparedListener, PieMediaController.MediaPlayerControl, PieVideoView.SizeChangeListener {
    private PieVideoView videoView;
    private PieMediaController mediaController;
    private ProgressBar progressBar;

    private VideoItem videoItem;

    @Override
    public void seekTo(int pos) {
        videoView.seekTo(pos);
    }

    @Override
    public boolean canPause() {
        return videoView.canPause();
    }

    @Override
    public void pause() {
        // Pausing only while playing keeps a call on a stopped view from doing anything.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public boolean canSeekForward() {
        return videoView.canSeekForward();
    }

    @Override
    public boolean canSeekBackward() {
        return videoView.canSeekBackward();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the fade animation on every close, whether from the back click in the controller
        // or from an empty path.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return videoView.getDuration();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        progressBar=(ProgressBar) findViewById(R.id.progressBar);
        videoItem = getIntent().getParcelableExtra("extra_video_items");
        // An empty path closes the screen at once, and no player is created.
        String path = videoItem.path;
        if (!TextUtils.isEmpty(path)) {
            videoView = (PieVideoView) findViewById(R.id.videoView);
            videoView.setOnPreparedListener(this);
            mediaController = new PieMediaController(this);
            videoView.setVideoPath(path);
            videoView.setMySizeChangeLinstener(this);
        } else {
            finish();
        }

    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        progressBar.setVisibility(View.GONE);
        mediaController.setMediaPlayer(this);
        // The controller is anchored and shown only after preparation, when duration and position
        // can be read.
        mediaController.setAnchorView((ViewGroup) findViewById(R.id.fl_videoView_parent));
        mediaController.show();
        mediaController.setTitleText(videoItem.name);
        mediaController.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Playback starts on its own, and the play/pause icon is then refreshed to match the
        // playing state.
        start();

        mediaController.updatePausePlayIcon();
    }

    @Override
    public void start() {
        videoView.start();
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Always 0; the controller gets no buffering progress from this screen.
        return 0;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, SurfaceView currentVideoView) {

        //处理横竖屏
        if (width > height) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        //处理上下黑边
        try {
            DisplayMetrics dm = new DisplayMetrics();
            //通过WindowManager获取
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            int screenHeight = dm.heightPixels;
            int screenWidth = dm.widthPixels;


            int heightNew = 0;

            if (width > height) {
                // In landscape, the width that fits the screen height is used, and half the
                // leftover goes to each side. For a 1920x1080 video on a 2000x1080 screen,
                // 1080*1920/1080 = 1920, so each side margin is 40.
                heightNew = (screenHeight * width / height);
                int margin = (screenWidth - heightNew) / 2;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(margin, 0, margin, 0);
                currentVideoView.setLayoutParams(layoutParams);

            } else {
                // In portrait, the height that fits the screen width is used, and half the
                // leftover goes top and bottom. For a 720x1280 video on a 1080x2000 screen,
                // 1080*1280/720 = 1920, so each margin is 40.
                heightNew = (screenWidth * height / width);
                int margin = (screenHeight - heightNew) / 2;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, margin,0, margin);
                currentVideoView.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void release() {

    }
}
