/*
 * Event carrying a list of green plant entries, and only its empty constructor gives it an extras
 * Bundle.
 */
package com.bratetra.mobile.android.lib.business.netservice.event;

import com.bratetra.mobile.android.lib.business.netservice.protocol.GreenPlantResp;

import java.util.List;

public class GreenPlantEvent extends BaseEvent<List<GreenPlantResp>> {
    public GreenPlantEvent(List<GreenPlantResp> result) {
        super(result);
    }

    public GreenPlantEvent() {

    }
}
