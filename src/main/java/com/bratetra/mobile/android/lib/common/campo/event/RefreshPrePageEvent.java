package com.bratetra.mobile.android.lib.common.campo.event;

/**
 * 刷新上个页面事件
 */
public class RefreshPrePageEvent {
}
