package com.bratetra.mobile.android.lib.core.netdriver.http.listener.news;

import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NewRespInfo;

/**
 * Same shape as HttpTextListener, except success receives a NewRespInfo in place of ResponseBody.
 */
public interface NewTextListener {

    void onHttpNewTextSuccess(
            int requestType,
            Object inParam,
        NewRespInfo respInfo);

    void onHttpNewTextFailed(
            int requestType,
            Object inParam,
        NetDriverException e);

}
