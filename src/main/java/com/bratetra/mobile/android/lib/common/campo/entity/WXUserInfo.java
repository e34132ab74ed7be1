package com.bratetra.mobile.android.lib.common.campo.entity;

import org.apache.cordova.CallbackContext;

/**
 * Pairs the WeChat user info with the Cordova callback that will receive it.
 */
public class WXUserInfo {

    private CallbackContext callbackContext;

    public WechatInfo info;

    public CallbackContext getCallbackContext() {
        return callbackContext;
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

}
