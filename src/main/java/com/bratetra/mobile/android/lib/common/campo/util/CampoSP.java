/*
 * A process-wide singleton over one private SharedPreferences file. It stores each module's saved
 * zip version and a check flag keyed by the app build. init must run before any instance method,
 * because preferences stays null until then. Since the flag key includes versionName.versionCode,
 * each new app build starts over at the default true.
 */
package com.bratetra.mobile.android.lib.common.campo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bratetra.mobile.android.lib.common.utils.log.Logger;

public class CampoSP {
    private static final String CAMPO_ZIP_VERSION = "campo_zip_version";
    private static PackageInfo info;
    private static SharedPreferences preferences;
    private static CampoSP sCampoSP = new CampoSP();
    private static final String CAMPO_DB = "campo_db";

    private CampoSP() {
    }

    public static CampoSP get() {
        return sCampoSP;
    }

    /**
     * The key is campo_zip_version_<moduleID>, shared with saveCampoZipVersion. It returns "" when
     * nothing has been saved.
     */
    public String getCampoZipVersion(String moduleID) {
        StringBuffer mBuffer = new StringBuffer();
        mBuffer.append(CAMPO_ZIP_VERSION).append("_").append(moduleID);
        return preferences.getString(mBuffer.toString(), "");
    }

    public String getVersionName() {
        String version = "";
        if (info != null) {
            // For example, versionName "3.1" with versionCode 42 gives "3.1.42". If package info
            // failed to load, the result is empty.
            version = String.format("%s.%s", info.versionName, info.versionCode);
        }
        return version;
    }

    public static void init(Context context) {
        preferences = context.getSharedPreferences(CAMPO_DB, Context.MODE_PRIVATE);
        info = requestPackageInfo(context);
    }

    /***
     * 获得PackageInfo对象
     *
     * @param context 上下文信息
     * @return PackageInfo对象
     */
    public static PackageInfo requestPackageInfo(Context context) {
        // Returns null when the lookup fails; the exception is only logged.
        PackageInfo packInfo = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            packInfo = packageManager.getPackageInfo(context
                    .getPackageName(), 0);
        } catch (Exception ex) {
            Logger.logException(ex);
        }

        return packInfo;
    }


    /**
     * 功能描述:是否开启Campo校验
     *
     * @return boolean
     */
    public boolean isCampoCheck() {
        // The key is "Campo_" plus the build string, so the setting is stored separately for each
        // app build.
        String campoCheck = String.format("Campo_%s", getVersionName());
        return preferences.getBoolean(campoCheck, true);
    }

    public void saveCampoZipVersion(String moduleID, String newVersion) {
        StringBuffer mBuffer = new StringBuffer();
        mBuffer.append(CAMPO_ZIP_VERSION).append("_").append(moduleID);
        preferences.edit().putString(mBuffer.toString(), newVersion).apply();
    }

    public void setCampoCheck(boolean enable) {
        String campoCheck = String.format("Campo_%s", getVersionName());
        preferences.edit().putBoolean(campoCheck, enable).apply();
    }
}
