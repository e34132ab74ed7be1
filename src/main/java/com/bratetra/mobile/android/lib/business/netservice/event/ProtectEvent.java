/*
 * Event carrying a list of protect entries, and only its empty constructor sets up an extras
 * Bundle.
 */
package com.bratetra.mobile.android.lib.business.netservice.event;

import com.bratetra.mobile.android.lib.business.netservice.protocol.ProtectResp;

import java.util.List;

public class ProtectEvent extends BaseEvent<List<ProtectResp>> {
    public ProtectEvent(List<ProtectResp> result) {
        super(result);
    }

    public ProtectEvent() {

    }
}
