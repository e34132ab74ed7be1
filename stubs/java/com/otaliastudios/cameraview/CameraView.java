// Stand-in for com.otaliastudios.cameraview.CameraView of CameraView 1.x (a camera library not served
// by Maven, and a device). It opens and closes with the lifecycle owner; a picture is a small JPEG
// drawn here, a video a small MP4 (Motion-JPEG frames, one per 100 ms of recording) written here.
package com.otaliastudios.cameraview;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraView extends FrameLayout implements LifecycleObserver {
    private static final int W = 64, H = 48;
    private final List<CameraListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private int jpegQuality = 100;
    private File videoFile;
    private long videoStart;
    private long videoMaxSize;
    private Flash flash = Flash.OFF;
    private Facing facing = Facing.BACK;
    private SessionType sessionType = SessionType.PICTURE;
    private VideoQuality videoQuality = VideoQuality.MAX_480P;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void start() {
        // The device opens only with the camera permission held.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            started = true;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void stop() {
        if (videoFile != null) {
            stopCapturingVideo();
        }
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void setJpegQuality(int quality) {
        jpegQuality = quality;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public void setVideoMaxSize(long size) {
        // The size and quality set here are stored but never read by this stub, whereas the
        // library uses them to limit and size the recording.
        videoMaxSize = size;
    }

    public void setVideoQuality(VideoQuality quality) {
        videoQuality = quality;
    }

    /** The JPEG reaches the listeners on the main thread. */
    public void capturePicture() {
        if (!started) {
            return;
        }
        // Unlike the library, which returns the camera's photo, this stub encodes a solid 64x48
        // JPEG whose colour depends only on facing, or plain white when flash is not OFF.
        final byte[] jpeg = frame(facing == Facing.FRONT ? Color.rgb(40, 120, 200) : Color.rgb(200, 120, 40));
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener l : listeners) {
                    l.onPictureTaken(jpeg);
                }
            }
        });
    }

    public void startCapturingVideo(File file) {
        if (!started || sessionType != SessionType.VIDEO) {
            return;
        }
        videoFile = file;
        videoStart = SystemClock.elapsedRealtime();
    }

    public void stopCapturingVideo() {
        if (videoFile == null) {
            return;
        }
        final File file = videoFile;
        videoFile = null;
        // Instead of recorded footage, the stub writes one synthetic JPEG frame per 100 ms
        // elapsed, at least one, so 350 ms gives 3 frames of a tenth of a second each.
        int frames = (int) Math.max(1, (SystemClock.elapsedRealtime() - videoStart) / 100);
        try {
            writeMp4(file, frames);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener l : listeners) {
                    l.onVideoTaken(file);
                }
            }
        });
    }

    private byte[] frame(int color) {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(flash == Flash.OFF ? color : Color.WHITE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out);
        return out.toByteArray();
    }

    private void writeMp4(File file, int frames) throws IOException {
        final List<Sample> samples = new ArrayList<>();
        for (int i = 0; i < frames; i++) {
            samples.add(new SampleImpl(ByteBuffer.wrap(frame(Color.rgb(i * 25 % 256, 90, 160)))));
        }
        final long[] durations = new long[frames];
        Arrays.fill(durations, 1);
        final SampleDescriptionBox stsd = new SampleDescriptionBox();
        VisualSampleEntry entry = new VisualSampleEntry("jpeg");
        entry.setDataReferenceIndex(1);
        entry.setWidth(W);
        entry.setHeight(H);
        entry.setDepth(24);
        stsd.addBox(entry);
        final TrackMetaData meta = new TrackMetaData();
        meta.setTimescale(10);
        meta.setWidth(W);
        meta.setHeight(H);
        Movie movie = new Movie();
        movie.addTrack(new AbstractTrack("camera") {
            public SampleDescriptionBox getSampleDescriptionBox() {
                return stsd;
            }

            public long[] getSampleDurations() {
                return durations;
            }

            public TrackMetaData getTrackMetaData() {
                return meta;
            }

            public String getHandler() {
                return "vide";
            }

            public List<Sample> getSamples() {
                return samples;
            }

            public void close() {
            }
        });
        FileOutputStream out = new FileOutputStream(file);
        try {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        } finally {
            out.close();
        }
    }
}
