/*
 * Persists the push connection settings (app id, user id, server address and port, password, and
 * the kicked and logged-out flags) in a private SharedPreferences file named after the app
 * package. Each public getter and setter maps one Consts.SpHelper_key to a typed private helper.
 * The helper either reads that single key with a default, or writes it and commits. The defaults,
 * -1 for ids and port, "" for strings and false for flags, match PushConfig's initial values.
 */
package com.bratetra.mobile.android.lib.message.core.push.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.bratetra.mobile.android.lib.message.core.push.util.Consts.SpHelper_key;

/**
 * @brief 基于SharedPreferences保存的推送配置
 */
public class PrefsPushConfig {

    public PrefsPushConfig(Context context) {
        mContext = context;
        // Keeps the application context, so a passed Activity is not retained for the life of this
        // object.
        mContext = mContext.getApplicationContext();
        // Within one process the platform returns the same preferences instance for the same name,
        // so separate PrefsPushConfig objects share data.
        mSpHelper = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
    }

    private boolean getBoolean(String key, boolean defValue) {
        if (mSpHelper != null) {
            return mSpHelper.getBoolean(key, defValue);
        }
        return defValue;
    }

    private int getInt(String key, int defValue) {
        if (mSpHelper != null) {
            return mSpHelper.getInt(key, defValue);
        }
        return defValue;
    }

    /**
     * Each key must be read with the type it was written with, or SharedPreferences throws
     * ClassCastException, so changing a setter's type breaks values already stored.
     */
    private long getLong(String key, long defValue) {
        if (mSpHelper != null) {
            return mSpHelper.getLong(key, defValue);
        }
        return defValue;
    }

    private String getString(String key, String defValue) {
        if (mSpHelper != null) {
            return mSpHelper.getString(key, defValue);
        }
        return "";
    }

    @SuppressLint("ApplySharedPref")
    private void setBoolean(String key, boolean value) {
        if (mSpHelper != null) {
            // commit writes to disk synchronously on the calling thread and returns a success
            // flag, which is ignored here. Because each setter does its own commit, setting
            // several fields takes several separate writes.
            SharedPreferences.Editor editor = mSpHelper.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    @SuppressLint("ApplySharedPref")
    private void setInt(String key, int value) {
        if (mSpHelper != null) {
            SharedPreferences.Editor editor = mSpHelper.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    @SuppressLint("ApplySharedPref")
    private void setLong(String key, long value) {
        if (mSpHelper != null) {
            SharedPreferences.Editor editor = mSpHelper.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    @SuppressLint("ApplySharedPref")
    private void setString(String key, String value) {
        if (mSpHelper != null) {
            SharedPreferences.Editor editor = mSpHelper.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public long getAppId() {
        // Returns -1 until setAppId has stored a value.
        return getLong(SpHelper_key.APP_ID, -1);
    }

    public String getPushIP() {
        return getString(SpHelper_key.PUSH_IP, "");
    }

    public int getPushPort() {
        return getInt(SpHelper_key.PUSH_PORT, -1);
    }

    public String getPwd() {
        return getString(SpHelper_key.PASSWORD, "");
    }

    public long getUserId() {
        return getLong(SpHelper_key.USER_ID, -1);
    }

    public boolean isUserkicked() {
        return getBoolean(SpHelper_key.USER_KICKED, false);
    }

    public boolean isUserlogout(){
        return getBoolean(SpHelper_key.USER_LOGOUT, false);
    }

    public void setAppId(long appId) {
        setLong(SpHelper_key.APP_ID, appId);
    }

    public void setPushIP(String pushIp) {
        setString(SpHelper_key.PUSH_IP, pushIp);
    }

    public void setPushPort(int pushPort) {
        setInt(SpHelper_key.PUSH_PORT, pushPort);
    }

    public void setPwd(String pwd) {
        setString(SpHelper_key.PASSWORD, pwd);
    }

    public void setUserId(long userId) {
        setLong(SpHelper_key.USER_ID, userId);
    }

    public void setUserkicked(boolean userkicked) {
        setBoolean(SpHelper_key.USER_KICKED, userkicked);
    }

    public void setUserlogout(boolean userlogout){
        setBoolean(SpHelper_key.USER_LOGOUT, userlogout);
    }

    private  Context mContext;
    private  SharedPreferences mSpHelper;
}
