package com.lorrevio.reunion.core.helper;

import android.content.Context;
import android.provider.Settings;

import com.lorrevio.reunion.hx.model.DeviceInfo;
import com.lorrevio.reunion.utils.CommonUtil;

import java.util.UUID;

/**
 * Holds what init hands the tracker: the app's context, the tracker key, the loop income and this
 * device's ids. getDeviceInfo is null until init has run.
 */
public class TrackerInitializer {
    private static Context appContext;
    private static String trackerKey;
    private static int loopIncome;
    private static DeviceInfo deviceInfo;

    public static void init(Context context, String key) {
        appContext = context.getApplicationContext();
        trackerKey = key;
        String deviceId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        DeviceInfo info = new DeviceInfo();
        // The id travels as a request header, so it is never left null.
        info.setDeviceId(CommonUtil.isBlank(deviceId) ? UUID.randomUUID().toString() : deviceId);
        deviceInfo = info;
    }

    public static void setLoopIncome(int income) {
        loopIncome = income;
    }

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public static Context getContext() {
        return appContext;
    }
}
