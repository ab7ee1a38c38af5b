/*
 * Asks the server for a group's ad and keeps the parsed answer in memory by group and in
 * preferences by ad id, then tells the listener. getAdInfo reads the in-memory copy, and
 * markAdShown drops it.
 */
package com.lorrevio.reunion.core.helper;

import com.lorrevio.reunion.core.listener.DataListener;
import com.lorrevio.reunion.core.listener.ReunionListener;
import com.lorrevio.reunion.hx.api.ApiClient;
import com.lorrevio.reunion.hx.model.AdGroupParams;
import com.lorrevio.reunion.web.ad.AdInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad info of each group, as the ad server gave it. A shown ad is used up: the group has no ad
 * again until it is loaded anew.
 */
public class AdVideoManager {
    /**
     * Every access holds the map's own lock.
     */
    private static final Map<Integer, AdInfo> adInfos = new HashMap<>();

    public static void loadAdInfo(final int adGroupId, final ReunionListener listener) {
        AdGroupParams params = new AdGroupParams();
        params.setAdGroupId(adGroupId);
        ApiClient.sendRequest(1, params, new DataListener() {
            @Override
            public void onData(JSONObject result) {
                // A null answer is parsed as a null string; anything AdInfo.parse rejects ends in
                // onFailed and leaves any earlier ad of the group in place.
                AdInfo adInfo = AdInfo.parse(result == null ? null : result.toString());
                if (adInfo == null) {
                    listener.onFailed("ad info of group " + adGroupId + " is empty");
                    return;
                }
                synchronized (adInfos) {
                    // A new ad for the group replaces the one already held.
                    adInfos.put(adGroupId, adInfo);
                }
                // The copy kept by ad id outlives markAdShown, which clears only the map entry.
                AdConfigHelper.saveAdInfo(adInfo);
                listener.onSuccess();
            }

            @Override
            public void onFail(int type, String message) {
                LogHelper.error(String.format("load ad info of group %d fail, code : %d, message : %s", adGroupId, type, message));
                listener.onFailed(message);
            }
        });
    }

    public static AdInfo getAdInfo(int adGroupId) {
        synchronized (adInfos) {
            return adInfos.get(adGroupId);
        }
    }

    public static void markAdShown(int adGroupId) {
        synchronized (adInfos) {
            adInfos.remove(adGroupId);
        }
    }
}
