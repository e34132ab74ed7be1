/*
 * Callback taking a command name together with its string data.
 */
package com.bratetra.mobile.android.lib.common.campo.inter;

public interface OnReceiveJsDataListener {
	void onReceiveJsData(String command, String data);
}
