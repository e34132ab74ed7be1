/*
 * Holds a WeChat user's openid, sex, nickname, avatar URL and access token so the data can be
 * passed between Android components as a Parcelable. Values are set once through the public
 * constructor and read through getters, since the class has no setters. writeToParcel writes the
 * five fields in a fixed order, and the protected Parcel constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package com.bratetra.mobile.android.lib.common.campo.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class WechatInfo implements Parcelable {

    private String openid;
    private int sex;
    private String nickname;
    private String headimgurl;
    private String access_token;

    public WechatInfo(String openid, int sex, String nickname, String headimgurl, String accessToken) {
        this.openid = openid;
        this.sex = sex;
        this.nickname = nickname;
        this.headimgurl = headimgurl;
        this.access_token = accessToken;
    }

    public String getAccessToken() {
        return access_token;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public int getSex() {
        return sex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.openid);
        dest.writeInt(this.sex);
        dest.writeString(this.nickname);
        dest.writeString(this.headimgurl);
        dest.writeString(this.access_token);
    }

    /**
     * Must read in exactly the order writeToParcel writes (openid, sex, nickname, headimgurl,
     * access_token); reordering either side silently shifts values into the wrong fields.
     */
    protected WechatInfo(Parcel in) {
        this.openid = in.readString();
        this.sex = in.readInt();
        this.nickname = in.readString();
        this.headimgurl = in.readString();
        this.access_token = in.readString();
    }

    public static final Creator<WechatInfo> CREATOR = new Creator<WechatInfo>() {
        @Override
        public WechatInfo createFromParcel(Parcel source) {
            return new WechatInfo(source);
        }

        @Override
        public WechatInfo[] newArray(int size) {
            return new WechatInfo[size];
        }
    };

}
