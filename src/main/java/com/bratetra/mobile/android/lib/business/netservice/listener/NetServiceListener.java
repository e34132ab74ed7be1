/*
 * Single callback that receives a response id, a payload, a send id and the error details.
 */
package com.bratetra.mobile.android.lib.business.netservice.listener;

public interface NetServiceListener {
	void handleNetData(int responseid, Object data, int sendid,
			int errorcode, String errormsg, Object reserved);
}
