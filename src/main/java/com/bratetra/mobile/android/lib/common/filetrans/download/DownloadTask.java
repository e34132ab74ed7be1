/*
 * Mutable state of one download, shared by DownloadManager, FileDownloader and listeners;
 * totalSize -1 means the length is not yet known.
 */
package com.bratetra.mobile.android.lib.common.filetrans.download;

public class DownloadTask {
    public long id;
    public String url;
    public String dir;
    public String finalDir;//最终下载的目录
    public String fileName;
    public long chunkSize;
    public long totalSize = -1;
    public long downloadedSize;
    public String tempDir;//临时文件存放目录，下载完成后会移动文件到最终目录
    public FileDownState state;
}
