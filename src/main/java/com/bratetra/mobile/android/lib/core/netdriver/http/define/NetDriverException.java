/*
 * Checked exception that wraps a cause together with an integer code, plus a public message field
 * that the constructor leaves null.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.define;

public class NetDriverException extends Exception {

    public NetDriverException(Throwable e, int code) {
        super(e);
        this.code = code;
    }

    public int code;
    public String message;
}
