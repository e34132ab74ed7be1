/*
 * Carries one share's content as six nullable strings that can be written to a Parcel and rebuilt
 * through CREATOR, so it can travel inside an Intent or Bundle. Which fields are read depends on
 * whether the share is a link or a file.
 */
package cn.bratetra.pieuilibs.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享的内容：链接分享用 title、summary、targetUrl、imageUrl、appName，文件分享用 filePath
 */
public class ShareConfig implements Parcelable {

    public String appName;
    public String summary;
    public String imageUrl;
    public String title;
    public String targetUrl;
    public String filePath;

    public ShareConfig() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them. Since all six are strings,
     * reordering only one side would silently swap values rather than fail.
     */
    protected ShareConfig(Parcel in) {
        appName = in.readString();
        summary = in.readString();
        imageUrl = in.readString();
        title = in.readString();
        targetUrl = in.readString();
        filePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(summary);
        dest.writeString(imageUrl);
        dest.writeString(title);
        dest.writeString(targetUrl);
        dest.writeString(filePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field the Parcelable machinery looks up to rebuild instances. newArray
     * only allocates an empty array of the requested size.
     */
    public static final Creator<ShareConfig> CREATOR = new Creator<ShareConfig>() {
        @Override
        public ShareConfig createFromParcel(Parcel in) {
            return new ShareConfig(in);
        }

        @Override
        public ShareConfig[] newArray(int size) {
            return new ShareConfig[size];
        }
    };
}
