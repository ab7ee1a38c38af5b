package com.lorrevio.reunion.utils;

import android.os.SystemClock;

/**
 * 描述：防止按钮重复点击
 */
public class ButtonUtils {
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;
    private static int lastViewId;

    /**
     * True for a second tap on the same view within the interval; each tap, dropped or not, starts
     * the interval anew.
     */
    public static boolean isFastDoubleClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = viewId == lastViewId && now - lastClickTime < MIN_CLICK_INTERVAL;
        lastViewId = viewId;
        lastClickTime = now;
        return fast;
    }
}
