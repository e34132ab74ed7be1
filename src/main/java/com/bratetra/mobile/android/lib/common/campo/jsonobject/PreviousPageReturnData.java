/*
 * Holds returned data text with the Cordova callback context it belongs to.
 */
package com.bratetra.mobile.android.lib.common.campo.jsonobject;

import org.apache.cordova.CallbackContext;

public class PreviousPageReturnData {
	public String returnData = null;
	public CallbackContext callbackContext = null;
}
