package com.tencent.tauth;

/**
 * Stand-in for the QQ Open SDK's error (com.tencent.tauth.UiError), which no public Maven
 * repository serves.
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
