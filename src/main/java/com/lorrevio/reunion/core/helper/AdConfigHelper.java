package com.lorrevio.reunion.core.helper;

import com.lorrevio.reunion.utils.SpUtil;
import com.lorrevio.reunion.web.ad.AdInfo;

/**
 * Keeps each loaded ad by its adId in the SDK's preferences, so that the ad screen finds it after
 * the group's ad has been marked as shown.
 */
public class AdConfigHelper {
    private static final String KEY_PREFIX = "adInfo_";

    static void saveAdInfo(AdInfo adInfo) {
        SpUtil.put(KEY_PREFIX + adInfo.getAdId(), adInfo.toJsonString());
    }

    public static AdInfo getAdInfo(int adId) {
        return AdInfo.parse(SpUtil.getStringOrEmpty(KEY_PREFIX + adId));
    }
}
