/*
 * Names and fixed values for the custom request headers; the session, device, app-version and
 * pie-flag keys have no value defined here.
 */
package com.bratetra.mobile.android.lib.core.netdriver.http.define;

public class HeaderConstant {
    public static final String USER_AGENT_KEY = "User-Agent";
    public static final String USER_AGENT_VALUE = "SampleAndroid";
    public static final String CLIENT_KEY = "x-client";
    public static final String CLIENT_VALUE = "mga";
    public static final String SID_KEY = "x-sid";
    public static final String DID_KEY = "x-did";
    public static final String APPVERSION_KEY = "x-app-version";
    public static final String PIEFLAG_KEY = "x-pieflag";
    /**
     * A bare media type, unlike APIService's "Name: value" header strings.
     */
    public static final String HEADER_JSON = "application/json;charset=UTF-8";
}
