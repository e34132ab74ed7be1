/*
 * Receives the outcome of an APK download: either the saved file or an error text.
 */
package com.bratetra.mobile.android.lib.common.appstore;

import java.io.File;

/**
 *
 * <title>下载的结果监听</title>
 */

public interface DownloadListener {
    void onFinish(File apkFile);
    void onError(String error);
}
