/*
 * Wraps one WechatInfo as an event object; the info is fixed at construction.
 */
package com.bratetra.mobile.android.lib.common.campo.event;

import com.bratetra.mobile.android.lib.common.campo.entity.WechatInfo;

/**
 * 携带微信用户信息的事件
 */
public class WechatEvent {

    private WechatInfo mInfo;

    public WechatEvent(WechatInfo info) {
        this.mInfo = info;
    }

    public WechatInfo getInfo() {
        return mInfo;
    }
}
