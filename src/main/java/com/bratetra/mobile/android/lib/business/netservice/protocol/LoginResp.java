/*
 * Public fields describing a logged-in user, including the session token and user key.
 */
package com.bratetra.mobile.android.lib.business.netservice.protocol;

public class LoginResp  {
    public String name;//name
    public String alias;//用户昵称
    public String cellPhone;
    public long id;
    public String sex;
    public String icon;//头像url连接
    public String address;
    public String city;
    public String token;
    public String userKey;
    public String county;
    public int type;
    public int isLock;
    public String password;
    public String messageId;

    /**
     * The constructor ignores all three of its arguments, so every field keeps its default value
     * of null or 0.
     */
    public LoginResp(int code, String message, Object data) {
    }

}
