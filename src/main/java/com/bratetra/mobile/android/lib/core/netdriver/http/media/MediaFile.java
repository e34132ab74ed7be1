/*
 * Maps a file name to a MIME type with URLConnection.guessContentTypeFromName, which goes by the
 * name alone; a name it cannot match yields null rather than an empty type.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.media;

import java.net.URLConnection;

/**
 * 根据文件名判断媒体类型
 */
public class MediaFile {

    public static class MediaFileType {
        public final String mimeType;

        MediaFileType(String mimeType) {
            this.mimeType = mimeType;
        }
    }

    /**
     * @return 文件的类型，无法识别时为 null
     */
    public static MediaFileType getFileType(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType == null ? null : new MediaFileType(mimeType);
    }
}
