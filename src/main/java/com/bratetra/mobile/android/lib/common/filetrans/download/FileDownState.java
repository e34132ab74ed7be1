/*
 * States a DownloadTask takes while FileDownloader fetches, writes and finishes it.
 */
package com.bratetra.mobile.android.lib.common.filetrans.download;

public enum FileDownState {
    START,
    DOWNLOADING,
    STOP,
    FINISH,
    ERROR
}
