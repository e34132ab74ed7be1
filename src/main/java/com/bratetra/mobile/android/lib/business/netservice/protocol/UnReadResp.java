/*
 * Response body holding the unread message count, exposed through a getter only.
 */
package com.bratetra.mobile.android.lib.business.netservice.protocol;

/**
 * 未读消息数
 */
public class UnReadResp {
    private int unreadCount;

    public int getUnreadCount() {
        return unreadCount;
    }
}
