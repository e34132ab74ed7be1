/*
 * Short message-type codes for the user protocol: login, logout, kick and friend operations,
 * mostly as request and reply pairs. All codes here lie from MT_USER_NONE, 100, to MT_USER_END,
 * 199, and new user types placed between them keep that range.
 */
package com.bratetra.mobile.android.lib.message.core.push.types;

/**
 * 用户协议
 */
public final class UserMsgType {
    
    public static final short MT_USER_NONE  = 100;  
    
    public static final short MT_USER_LOGIN_REQ = 101; 
    public static final short MT_USER_LOGIN_REP = 102; 
    
    public static final short MT_USER_LOGIN_FAILED_REP = 103;
    
	public static final short MT_USER_LOGOUT_REQ = 104;
	public static final short MT_USER_LOGOUT_REP = 105; 
	
	public static final short MT_USER_KICKUSER  = 106;  
	
	public static final short MT_USER_FRIEND_USERINFO_REQ = 107; 
	public static final short MT_USER_FRIEND_USERINFO_REP = 108;
	public static final short MT_USER_FRIEND_ADD = 109;  
	public static final short MT_USER_FRIEND_DEL = 110;  
	public static final short MT_USER_FRIEND_FORBIDEN  = 111;  
	public static final short MT_USER_FRIEND_UNFORBIDEN= 112;  
	
	public static final short MT_USER_END   = 199;  
	
	private UserMsgType () {
	}
}
