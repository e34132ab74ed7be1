/*
 * Converts any Throwable from a network call into a NetDriverException with a numeric code and a
 * message. Types are tested in a fixed order and the first match returns. HTTP errors keep their
 * response status and ServerException keeps its own code, while parse, connect and socket failures
 * get fixed codes. Anything else falls to the catch-all code.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.bratetra.mobile.android.lib.core.netdriver.http.define.NetDriverException;

import java.net.ConnectException;
import java.net.SocketException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionEngine
{
    public static NetDriverException handleException(Throwable e)
    {
        NetDriverException ex;
        if (e instanceof HttpException)
        {
            HttpException httpException = (HttpException) e;
            int responseCode = httpException.code();
            // The HTTP status becomes the code directly, so a 404 response yields a
            // NetDriverException with code 404.
            ex = new NetDriverException(e, responseCode);
            ex.message = httpException.getMessage();
            return ex;
        } else if (e instanceof ServerException)
        {
            ServerException serverException = (ServerException) e;
            // Code and message are copied from the ServerException's public fields, which are 0
            // and null if nothing set them.
            ex = new NetDriverException(serverException, serverException.code);
            ex.message = serverException.message;
            return ex;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException)
        {
            // parse error
            ex = new NetDriverException(e, 1001);
            ex.message = e.getMessage();
            return ex;
        } else if (e instanceof ConnectException)
        {
            // connection error
            ex = new NetDriverException(e, 1002);
            ex.message = ((ConnectException) e).getMessage();
            return ex;
        } else if (e instanceof SocketException)
        {
            // socket error
            SocketException socketException = (SocketException) e;
            // ConnectException is a subclass of SocketException and was already taken by the
            // branch above, so only other SocketException types reach code 1003.
            ex = new NetDriverException(e, 1003);
            ex.message = socketException.getMessage();
            return ex;
        } else
        {
            // unknown error
            ex = new NetDriverException(e, 2000);
            // Throwable.getMessage can return null, so message may be null here and in the other
            // branches.
            ex.message = e.getMessage();
            return ex;
        }
    }

}
