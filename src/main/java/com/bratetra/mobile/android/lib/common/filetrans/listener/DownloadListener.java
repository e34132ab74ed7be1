/*
 * Callbacks from FileDownloader: cumulative progress against totalSize, an error once the task is
 * in ERROR, and finish after the move to finalDir.
 */
package com.bratetra.mobile.android.lib.common.filetrans.listener;

import com.bratetra.mobile.android.lib.common.filetrans.download.DownloadTask;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;

public interface DownloadListener {
    void onFDProgress(long downloadSize, long totalSize);

    void onFDError(DownloadTask task, NetDriverException e);

    void onFDFinish(DownloadTask task);
}
