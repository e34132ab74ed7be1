/*
 * Event carrying a list of home notice entries, and only its empty constructor gives it an extras
 * Bundle.
 */
package com.bratetra.mobile.android.lib.business.netservice.event;

import com.bratetra.mobile.android.lib.business.netservice.protocol.HomeNoticeResp;

import java.util.List;

public class HomeNoticeEvent extends BaseEvent<List<HomeNoticeResp>> {
    public HomeNoticeEvent(List<HomeNoticeResp> result) {
        super(result);
    }

    public HomeNoticeEvent() {

    }
}
