/*
 * SurfaceView that owns one MediaPlayer behind a small playback interface guarded by a prepared
 * flag. setVideoPath releases any earlier player, builds a new one and prepares it asynchronously.
 * The surface callbacks attach or detach the display as the surface comes and goes, so the path
 * may be set before or after the surface exists. Until onPrepared fires, the control methods do
 * nothing and the getters return defaults. Detaching the view from its window releases the player.
 */
package com.bratetra.android.videopicker.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 在 SurfaceView 上用 MediaPlayer 播放一个视频。setVideoPath 即开始准备，画面在 surface 建好后接上。
 */
public class PieVideoView extends SurfaceView implements SurfaceHolder.Callback {
    private MediaPlayer mediaPlayer;
    /**
     * Set only by the prepared callback and cleared by release or a new path; it guards the
     * playback calls and getters.
     */
    private boolean prepared;
    private MediaPlayer.OnPreparedListener preparedListener;
    private SizeChangeListener sizeChangeListener;

    public PieVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setMySizeChangeLinstener(SizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    public void setVideoPath(String path) {
        release();
        prepared = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (sizeChangeListener != null && width > 0 && height > 0) {
                    sizeChangeListener.onVideoSizeChanged(width, height, PieVideoView.this);
                }
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            // Attaches the display now only if the surface already exists; otherwise
            // surfaceCreated attaches it later.
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                mediaPlayer.setDisplay(getHolder());
            }
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void start() {
        if (prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void seekTo(int msec) {
        if (prepared) {
            mediaPlayer.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        // -1 tells callers the duration is not known yet.
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    public boolean canPause() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // Detaches the display so the player no longer draws to a destroyed surface;
            // surfaceCreated reattaches it.
            mediaPlayer.setDisplay(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the native player when the view leaves the window; a later setVideoPath creates
        // a fresh one.
        release();
    }

    /**
     * Called only with positive video dimensions, together with this view, so the host can resize
     * it.
     */
    public interface SizeChangeListener {
        void onVideoSizeChanged(int width, int height, SurfaceView videoView);
    }
}
