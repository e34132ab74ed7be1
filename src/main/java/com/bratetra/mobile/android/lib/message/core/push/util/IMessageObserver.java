package com.bratetra.mobile.android.lib.message.core.push.util;

import com.bratetra.mobile.android.lib.message.core.push.entity.PiePushMessage;

/**
 * @brief 消息收发观察者
 */
public interface IMessageObserver {
    /**
     * 接收到消息的响应接口
     * @param msgInfo 接收到的消息
     */
    void update(PiePushMessage msgInfo);
}
