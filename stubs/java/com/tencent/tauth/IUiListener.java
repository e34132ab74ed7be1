package com.tencent.tauth;

/**
 * Stand-in for the QQ Open SDK's callback interface (com.tencent.tauth.IUiListener), which no
 * public Maven repository serves.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
