/*
 * Lazily created, process-wide holder of recording limits: maximum file size, video quality and
 * maximum duration. These limits have getters only, so they keep their initial values.
 */
package com.bratetra.android.videopicker;

import com.otaliastudios.cameraview.VideoQuality;

/**
 * 录像设置，单例
 */
public class AppConfig {
    private static AppConfig instance;

    private long videoMaxSize = 50 * 1024 * 1024;        //最大文件大小（字节）
    private VideoQuality videoQuality = VideoQuality.MAX_480P;
    private long maxDuration = 60 * 1000;               //最长录制时长（毫秒）

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public long getVideoMaxSize() {
        return videoMaxSize;
    }

    public VideoQuality getVideoQuality() {
        return videoQuality;
    }

    public long getMaxDuration() {
        return maxDuration;
    }
}
