package com.bratetra.mobile.android.lib.core.netdriver.http.listener.gateway;

import com.bratetra.mobile.android.lib.core.netdriver.http.define.GatewayRespInfo;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;

/**
 * Success delivers a GatewayRespInfo rather than ResponseBody; failures arrive as NetDriverException with
 * requestType and inParam.
 */
public interface HttpGatewayListener
{

    void onHttpGatewapSuccess(
            int requestType,
            Object inParam,
        GatewayRespInfo respInfo);

    void onHttpGatewapFailed(
            int requestType,
            Object inParam,
        NetDriverException e);
}
