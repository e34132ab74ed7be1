/*
 * Place with type, id, name, longitude and latitude, plus a Cordova CallbackContext carried
 * alongside.
 */
package com.bratetra.mobile.android.lib.common.campo.jsonobject;

import org.apache.cordova.CallbackContext;

public class GeolocationPoi {
	public int type = 1;
	public String id = null;
	public String name = null;
	public double longitude = 0;//经度
	public double latitude = 0;//纬度

	public CallbackContext callbackContext = null;
}
