/*
 * Holds the request fields that every call carries: SDK version, device id and user id. They can
 * be written out either as a JSON object or as a string map, and subclasses extend both forms.
 * Device and user id are read from TrackerInitializer when the object is constructed, so device
 * info must be non-null at that moment. ApiClient may overwrite them later through the setters.
 */
package com.lorrevio.reunion.hx.api;

import com.lorrevio.reunion.core.helper.LogHelper;
import com.lorrevio.reunion.core.helper.TrackerInitializer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseParams implements Serializable {
    private String sdkVersion = "1.0.0";
    private String deviceId = TrackerInitializer.getDeviceInfo().getDeviceId();
    private int userId = TrackerInitializer.getDeviceInfo().getUserId();

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The JSON form and the map form use the same key names, so subclasses add their
            // fields under matching keys in both.
            jsonObject.put("mambaSdkVer", sdkVersion)
                    .put("deviceId", deviceId)
                    .put("userId", userId);
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
        }
        return jsonObject;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("mambaSdkVer", sdkVersion);
        map.put("deviceId", deviceId);
        // The map holds only strings, so the user id becomes decimal text, for example 42 becomes
        // "42".
        map.put("userId", String.valueOf(userId));
        return map;
    }
}
