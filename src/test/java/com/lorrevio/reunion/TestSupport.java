package com.lorrevio.reunion;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared by the tests: static state back to a fresh start, and waiting for the SDK's threads. */
public class TestSupport {

    public static void setStatic(Class<?> type, String field, Object value) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Object getStatic(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The SDK as a host app finds it when it starts: not inited, nothing loaded. */
    public static void resetSdk() {
        setStatic(MambaAdSDK.class, "initialized", false);
        setStatic(com.lorrevio.reunion.utils.SpUtil.class, "prefs", null);
        setStatic(com.lorrevio.reunion.utils.SpUtil.class, "packageName", null);
        setStatic(com.lorrevio.reunion.utils.ButtonUtils.class, "lastViewId", 0);
        setStatic(com.lorrevio.reunion.web.config.AdConfig.class, "cacheVideoLimit", 5);
        ((Map<?, ?>) getStatic(com.lorrevio.reunion.core.helper.AdVideoManager.class, "adInfos")).clear();
    }

    /** Runs the main looper until the condition holds, while the SDK's threads do their work. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
