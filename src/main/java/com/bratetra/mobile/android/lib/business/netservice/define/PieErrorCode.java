/*
 * Integer result codes with OK as zero, while the other values are spaced at 1, 100 and 1000.
 */
package com.bratetra.mobile.android.lib.business.netservice.define;

public class PieErrorCode {
	public static final int OK = 0;
	public static final int INVALID_PARAM = 1;
	public static final int EXCEPTION = 100;

	public static final int BUSI_PROCESS_ERROR = 1000;// 业务处理错误
}
