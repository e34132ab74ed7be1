/*
 * Integer result codes for a message send, from 0 for success up to 5 for an error that none of
 * the other codes cover.
 */
package com.bratetra.mobile.android.lib.message.core.push.types;

public class SendStatus {
	public static final int SEND_SUCCESS  = 0;  /**< 发送成功 */
	public static final int SEND_NOTCONN  = 1;  /**< 未连接到服务器 */
	public static final int SEND_TOOQUICK = 2;  /**< 发送过快,流量控制 */
	public static final int SEND_SUBERROR = 3;  /**< 消息订阅错误,消息主题订阅错误,消息类型 */
	public static final int SEND_MSGEXCEPTION = 4;  /**< 消息发送异常 */
	public static final int SEND_UNKNOWERROR  = 5;  /**< 其他异常 */

}
