/*
 * Describes one share panel entry as a type code, a title and an int icon, and is parcelable in
 * the same way as ShareConfig. Equality and hashing use type alone, so lists and sets treat two
 * entries with the same type as duplicates whatever their title or icon.
 */
package cn.bratetra.pieuilibs.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享面板的一项：type 为 Type 的 ordinal，同一 type 只算一项
 */
public class ShareItem implements Parcelable {

    public int type;
    public String title;
    public int icon;

    public ShareItem() {
    }

    /**
     * Reads int, string, int in the same order writeToParcel writes them.
     */
    protected ShareItem(Parcel in) {
        type = in.readInt();
        title = in.readString();
        icon = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeInt(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareItem> CREATOR = new Creator<ShareItem>() {
        @Override
        public ShareItem createFromParcel(Parcel in) {
            return new ShareItem(in);
        }

        @Override
        public ShareItem[] newArray(int size) {
            return new ShareItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // For example, two items with type 2 but different titles are equal, and contains or
        // remove will match either one.
        return o instanceof ShareItem && ((ShareItem) o).type == type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
