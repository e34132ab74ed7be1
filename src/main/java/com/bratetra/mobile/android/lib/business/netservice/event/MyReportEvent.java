/*
 * Event with its own int result, message and report list, all set in the constructor. The
 * inherited typed result stays null, while extras still get a Bundle.
 */
package com.bratetra.mobile.android.lib.business.netservice.event;

import com.bratetra.mobile.android.lib.business.netservice.protocol.ProtectResp;

import java.util.List;

public class MyReportEvent extends BaseEvent<List<ProtectResp>> {

    public MyReportEvent(int result, String errorMsg, List<ProtectResp> list) {
        this.result = result;
        this.errorMsg = errorMsg;
        this.list = list;
    }

    public int result;

    public String errorMsg;

    public List<ProtectResp> list;


}
