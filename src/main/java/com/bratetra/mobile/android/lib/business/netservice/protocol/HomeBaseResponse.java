/*
 * Server reply with an int code, a description and an untyped data payload.
 */
package com.bratetra.mobile.android.lib.business.netservice.protocol;

public class HomeBaseResponse {
    public int resp_code;
    public String resp_desc;
    public Object data;
}
