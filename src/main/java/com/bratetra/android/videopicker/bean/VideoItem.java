/*
 * Parcelable record of one video, holding its name, path and duration, so it can be put into a
 * Bundle or Intent.
 */
package com.bratetra.android.videopicker.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一段视频：名字、路径与时长（秒）
 */
public class VideoItem implements Parcelable {
    public String name;
    public String path;
    public int duration;

    public VideoItem() {
    }

    /**
     * Reads name, path and duration in the order writeToParcel writes them; the two methods must
     * change together.
     */
    protected VideoItem(Parcel in) {
        name = in.readString();
        path = in.readString();
        duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The creator that Parcelable requires to rebuild single instances and arrays from a parcel.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
