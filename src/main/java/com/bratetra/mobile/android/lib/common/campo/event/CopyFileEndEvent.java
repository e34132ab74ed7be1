package com.bratetra.mobile.android.lib.common.campo.event;

/**
 * 复制文件完成事件
 */
public class CopyFileEndEvent {
}
