/*
 * Public fields for one uploaded file, where sizes and times are longs while id, userId and isIcon
 * are ints.
 */
package com.bratetra.mobile.android.lib.business.netservice.protocol;

public class FileUploadEntity {
    public int id;
    public String name;
    public long fileSize;
    public int userId;
    public long time;
    public String url;
    public long creatTime;
    public String type;
    public String thumbnailUrl;
    public String firstFrameImageUrl;
    public int isIcon;
}
