/*
 * Event carrying a list of banner entries, and only its empty constructor gives it an extras
 * Bundle.
 */
package com.bratetra.mobile.android.lib.business.netservice.event;

import com.bratetra.mobile.android.lib.business.netservice.protocol.BannerResp;

import java.util.List;

public class BannerEvent extends BaseEvent<List<BannerResp>> {
    public BannerEvent(List<BannerResp> result) {
        super(result);
    }

    public BannerEvent() {

    }
}
