/*
 * Text-request result callbacks with requestType and inParam passed to both outcomes. Success
 * delivers a PieHttpBaseRespInfo in place of a raw body, and failure delivers a
 * NetDriverException.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.listener.pie;

import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.PieHttpBaseRespInfo;

/**
 * Description：支持普通返回码响应体
 */
public interface HttpPieTextListener {


    void onHttpPieTextSuccess(
            int requestType,
            Object inParam,
        PieHttpBaseRespInfo respInfo);

    void onHttpPieTextFailed(
            int requestType,
            Object inParam,
        NetDriverException e);

}
