/*
 * Static video helpers: a timestamped file name, joining several MP4 files into one with
 * mp4parser, and grabbing a frame as a thumbnail through MediaMetadataRetriever. mergeVideos
 * groups the tracks of all inputs by handler type and appends each group, so the output has one
 * track per type.
 */
package com.bratetra.android.videopicker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VideoUtils {

    /**
     * 视频文件名，如 VID_20190101_120000_123
     */
    public static String generateFileName() {
        return "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
    }

    /**
     * 按顺序把多段 MP4 首尾相接，写到 outPath。各段中同类（视频、音频）的轨道相接。
     */
    public static void mergeVideos(String outPath, String[] inPaths) throws IOException {
        // LinkedHashMap keeps track types in first-seen order, and each list keeps the input
        // order, so segments are joined in the order of inPaths.
        Map<String, List<Track>> tracks = new LinkedHashMap<>();
        for (String path : inPaths) {
            for (Track track : MovieCreator.build(path).getTracks()) {
                List<Track> list = tracks.get(track.getHandler());
                if (list == null) {
                    list = new ArrayList<>();
                    tracks.put(track.getHandler(), list);
                }
                list.add(track);
            }
        }
        Movie result = new Movie();
        for (List<Track> list : tracks.values()) {
            // Each group becomes one track whose samples play one segment after another.
            result.addTrack(new AppendTrack(list.toArray(new Track[0])));
        }
        FileOutputStream out = new FileOutputStream(outPath);
        try {
            // The finally block closes the file even when building or writing throws.
            new DefaultMp4Builder().build(result).writeContainer(out.getChannel());
        } finally {
            out.close();
        }
    }

    /**
     * 视频第一帧，缩放为 width×height（为 0 时不缩放）；取不到时为 null
     */
    public static Bitmap getVideoThumbnail(Context context, String path, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A runtime failure in setDataSource or frame extraction is printed and leaves bitmap
            // null; release runs in every case.
            retriever.setDataSource(path);
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (bitmap != null && width > 0 && height > 0) {
            // Scales and centre-crops to the requested size; OPTIONS_RECYCLE_INPUT recycles the
            // full-size frame afterwards.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }
}
