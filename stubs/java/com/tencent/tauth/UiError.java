package com.tencent.tauth;

/**
 * Stand-in for the QQ Open SDK's error (com.tencent.tauth.UiError), which no public Maven
 * repository serves. a = errorCode, b = errorMessage, c = errorDetail, as the callers read them.
 */
public class UiError {
    public int a;
    public String b;
    public String c;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        a = errorCode;
        b = errorMessage;
        c = errorDetail;
    }
}
