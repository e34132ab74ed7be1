package com.bratetra.mobile.android.lib.common.appstore;

import com.bratetra.mobile.android.lib.common.appstore.d.AppInfo;

/**
 * <title>针对获取最新版本的回调监听器</title>
 */

public interface UpdateListener {
    /**
     * 取得最新版本信息之后，返回给外部处理
     * 当版本更新可用时->isAvailable==true，具体版本信息->AppInfo
     */
    void onResult(boolean isAvailable, AppInfo info);

    /**
     * 业务出错
     */
    void onError(int errCode, String errMsg);
}
