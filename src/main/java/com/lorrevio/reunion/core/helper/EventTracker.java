package com.lorrevio.reunion.core.helper;

import com.lorrevio.reunion.core.listener.DataListener;
import com.lorrevio.reunion.hx.api.ApiClient;
import com.lorrevio.reunion.hx.model.EventParams;
import com.lorrevio.reunion.web.ad.AdInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports each ad callback to the ad server's event log. The ad may be null (an error before any
 * ad was loaded); its group id and id are then sent as 0.
 */
public class EventTracker {

    public static void trackEvent(String eventName, AdInfo adInfo) {
        report(eventName, adInfo, new JSONObject());
    }

    public static void trackErrorEvent(String eventName, AdInfo adInfo, int code, String msg) {
        try {
            report(eventName, adInfo, new JSONObject().put("code", code).put("msg", msg));
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
        }
    }

    public static void trackCloseEvent(String eventName, AdInfo adInfo, boolean rewarded) {
        trackRewardedEvent(eventName, adInfo, rewarded);
    }

    public static void trackClickEvent(String eventName, AdInfo adInfo, boolean rewarded) {
        trackRewardedEvent(eventName, adInfo, rewarded);
    }

    private static void trackRewardedEvent(String eventName, AdInfo adInfo, boolean rewarded) {
        try {
            report(eventName, adInfo, new JSONObject().put("rewarded", rewarded));
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
        }
    }

    private static void report(final String eventName, AdInfo adInfo, JSONObject extraInfo) {
        EventParams params = new EventParams();
        params.setEventName(eventName);
        params.setEventTime(System.currentTimeMillis());
        if (adInfo != null) {
            params.setAdGroupId(adInfo.getAdGroupId());
            params.setAdId(adInfo.getAdId());
        }
        params.setExtraInfo(asciiJson(extraInfo.toString()));
        ApiClient.sendRequest(2, params, new DataListener() {
            @Override
            public void onData(JSONObject result) {
                LogHelper.debug(String.format("event %s reported", eventName));
            }

            @Override
            public void onFail(int type, String message) {
                LogHelper.error(String.format("report event %s fail, code : %d, message : %s", eventName, type, message));
            }
        });
    }

    /**
     * The params travel as request headers, which carry only Latin-1: other characters are written
     * as JSON \\u escapes, which read back as the same text.
     */
    private static String asciiJson(String json) {
        StringBuilder sb = new StringBuilder();
        for (char c : json.toCharArray()) {
            sb.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }
}
