/*
 * Unchecked error whose public code and message ExceptionEngine copies.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.exception;

/**
 * Description：服务器异常
 */
public class ServerException extends RuntimeException
{
    public int code;
    public String message;
}
