package com.lorrevio.reunion.core.helper;

import android.util.Log;

import com.lorrevio.reunion.web.config.AdConfig;

/**
 * The SDK's log, under one tag. Debug and info lines are written only while init's enableLogTrace
 * turned the log test mode on; warnings and errors always.
 */
public class LogHelper {
    private static final String TAG = "MambaAdSDK";

    public static void debug(String msg) {
        if (AdConfig.isLogTestMode()) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (AdConfig.isLogTestMode()) {
            Log.i(TAG, msg);
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}
