/*
 * Stores and reads values in one private SharedPreferences file, hashing every key with MD5
 * together with the app's package name. init must run first to open the file and record the
 * package name. Until it has, put and remove do nothing and getString returns its default. The
 * file handle and package name are static and set once, shared by every caller.
 */
package com.lorrevio.reunion.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrevio.reunion.core.helper.LogHelper;

/**
 * 描述：SharedPreferences
 */
public class SpUtil {
    private static String prefName = "MambaSDK";
    private static String packageName;
    private static SharedPreferences prefs;

    private static boolean isInitialized() {
        return prefs != null;
    }

    private static String buildKey(String key) {
        // The key is appended to the package name and the whole string is hashed, so stored names
        // are digests and the same key always maps to the same entry.
        return Md5Util.md5(String.format("%s%s", packageName, key));
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        try {
            // Each value is set only while missing, so repeated init calls change nothing once
            // both are set, and the first context's values stay.
            if (prefs == null) {
                prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            }
            if (CommonUtil.isBlank(packageName)) {
                Context appContext = context.getApplicationContext();
                packageName = appContext.getPackageName();
            }
        } catch (Exception e) {
            LogHelper.printStackTrace(e);
        }
    }

    /**
     * 描述：存入值
     *
     * @param key
     * @param value
     */
    public static void put(String key, Object value) {
        // Empty keys and null values are ignored.
        if (CommonUtil.isEmpty(key) || value == null) {
            return;
        }

        String realKey = buildKey(key);
        if (!isInitialized()) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        // Only String, Integer, Boolean, Float and Long are written; any other type leaves the
        // editor empty, and apply() then commits no change.
        if (value instanceof String) {
            editor.putString(realKey, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(realKey, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(realKey, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(realKey, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(realKey, (Long) value);
        }

        // apply() updates memory at once and writes to disk asynchronously, so a getString right
        // after sees the new value.
        editor.apply();
    }

    //删除一个key
    public static void remove(String key) {
        if (!isInitialized()) {
            return;
        }
        String realKey = buildKey(key);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(realKey).apply();
    }

    public static String getStringOrEmpty(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        if (!isInitialized()) {
            return def;
        }

        key = buildKey(key);
        // A missing key returns the default; a key stored with a non-String type makes
        // prefs.getString throw ClassCastException.
        if (!prefs.contains(key)) {
            return def;
        }

        return prefs.getString(key, def);
    }
}
