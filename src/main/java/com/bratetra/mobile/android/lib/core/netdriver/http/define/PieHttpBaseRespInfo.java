/*
 * Response envelope that APIService's Pie methods return: result and type codes, error text and an
 * untyped data payload.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.define;

public class PieHttpBaseRespInfo {
    public int result;
    public int type;
    public String error;
    public Object data;

}
