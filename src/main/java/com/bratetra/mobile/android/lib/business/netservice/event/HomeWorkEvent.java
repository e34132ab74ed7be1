/*
 * Event carrying a list of home work entries, and only its empty constructor sets up an extras
 * Bundle.
 */
package com.bratetra.mobile.android.lib.business.netservice.event;

import com.bratetra.mobile.android.lib.business.netservice.protocol.HomeWorkResp;

import java.util.List;

public class HomeWorkEvent extends BaseEvent<List<HomeWorkResp>> {
    public HomeWorkEvent(List<HomeWorkResp> result) {
        super(result);
    }

    public HomeWorkEvent() {

    }
}
