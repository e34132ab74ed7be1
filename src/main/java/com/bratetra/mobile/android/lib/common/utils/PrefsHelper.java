/*
 * Wraps Android SharedPreferences in a small cache keyed by file name. init stores the context and
 * package name, then getDefault or getFallback build one PrefsHelper per name on first use and
 * keep it in the static map. Each instance holds its SharedPreferences and one Editor taken at
 * construction. Every put method writes through that Editor and commits at once, so values reach
 * storage before the call returns. init must run before the first getDefault or getFallback,
 * because the constructor reads appContext.
 */
package com.bratetra.mobile.android.lib.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class PrefsHelper {
    static Context appContext;
    /**
     * getDefault keys this map by the package name and getFallback by defaultSpName; entries are
     * added only inside the synchronized blocks below.
     */
    private static volatile HashMap<String, PrefsHelper> instances = new HashMap<>();
    /**
     * Holds a placeholder until init replaces it with the real package name; getDefault uses this
     * value both as the map key and to pick the file.
     */
    private static String packageName = "default";
    static String defaultSpName = "defaultName";
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    /**
     * 加载指定名称的sp，名称为packageName时加载默认的sp
     *
     * @param spName sp名称
     */
    private PrefsHelper(String spName) {
        // The default key maps to a file named after the app's package name, which equals
        // packageName once init has run.
        if (packageName.equals(spName)) {
            prefs = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
        } else {
            prefs = appContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
        // This single Editor is reused by every put and by clear for the life of the instance.
        editor = prefs.edit();
    }

    /**
     * 初始化上下文和包名
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        appContext = context;
        packageName = context.getPackageName();
    }

    /**
     * 获取默认的sp(即packageName命名的sp)
     *
     * @return 默认的prefs
     */
    public static PrefsHelper getDefault() {
        // The first check runs without the lock for the common case. It is repeated under the
        // class lock so that two threads racing on the first call create only one instance.
        if (instances.get(packageName) == null) {
            synchronized (PrefsHelper.class) {
                if (instances.get(packageName) == null) {
                    instances.put(packageName, new PrefsHelper(packageName));
                }
            }
        }
        return instances.get(packageName);
    }

    /**
     * 获取以defaultSpName命名的sp
     *
     * @return 相应的prefs
     */
    public static PrefsHelper getFallback() {
        if (instances.get(defaultSpName) == null) {
            synchronized (PrefsHelper.class) {
                if (instances.get(defaultSpName) == null) {
                    instances.put(defaultSpName, new PrefsHelper(defaultSpName));
                }
            }
        }
        return instances.get(defaultSpName);
    }

    /**
     * 同 getDefault，与之读写同一个 sp
     */
    public static PrefsHelper getInstance() {
        return getDefault();
    }

    /**
     * 同 getFallback
     */
    public static PrefsHelper getConfig() {
        return getFallback();
    }

    /**
     * Writes synchronously through the shared Editor; the boolean it returns is not passed back to
     * callers.
     */
    private void commit() {
        editor.commit();
    }

    /**
     * 获得字符串,默认为“”
     *
     * @return 相应字符串
     */
    public String getStringOrEmpty(String key) {
        return getString(key, "");
    }

    /**
     * 获得字符串,默认为“”
     */
    public String getString(String key) {
        return getStringOrEmpty(key);
    }

    /**
     * 获得以 long 保存的值（如 userid）
     */
    public long getValue(String key) {
        // Same as getLong(key), so a missing key reads as 0.
        return getLong(key);
    }

    /**
     * 获得long
     *
     * @return 相应long
     */
    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    /**
     * 获得String
     *
     * @return 相应String
     */
    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    /**
     * 获得整型
     *
     * @return 相应整型
     */
    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    /**
     * 获得布尔型
     *
     * @return 相应布尔值
     */
    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    /**
     * 获得布尔型,默认为false
     *
     * @return 相应布尔值
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * 储存布尔型
     */
    public void putBoolean(String key, boolean val) {
        editor.putBoolean(key, val);
        commit();
    }

    /**
     * 获得long
     *
     * @return 相应long
     */
    public long getLong(String key) {
        return getLong(key, 0);
    }

    /**
     * 清空所有
     */
    public void clear() {
        // Removes every key in this file only; other cached instances use separate files and keep
        // their values.
        editor.clear();
        editor.commit();
    }

    /**
     * 保存Long
     */
    public void putLong(String key, long val) {
        editor.putLong(key, val);
        commit();
    }

    /**
     * 保存Int
     */
    public void putInt(String key, int val) {
        editor.putInt(key, val);
        commit();
    }

    /**
     * 保存string
     */
    public void putString(String key, String val) {
        editor.putString(key, val);
        commit();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }
}
