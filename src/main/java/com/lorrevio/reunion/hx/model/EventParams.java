/*
 * Parameters for reporting one event: name, time, ad group, ad and free-form extra info, added on
 * top of the base fields. Both forms extend the parent's output, the JSON through toJson and the
 * string map through toMap, so the base keys are always included. toJsonString gives the JSON form
 * as text.
 */
package com.lorrevio.reunion.hx.model;

import com.lorrevio.reunion.core.helper.LogHelper;
import com.lorrevio.reunion.hx.api.BaseParams;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventParams extends BaseParams {
    private String eventName;
    private long eventTime;
    private int adGroupId;
    private int adId;
    private String extraInfo;

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            // org.json drops a key whose value is null, so an unset eventName or extraInfo is
            // missing from the JSON. Unset numeric fields are written as 0.
            jsonObject.put("eventName", eventName).put("eventTime", eventTime).put("adGroupId", adGroupId).put("adId", adId)
                    .put("extraInfo", extraInfo);
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
        }
        return jsonObject;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = super.toMap();
        // Unlike the JSON form, a null name or extra info is stored as a null map value rather
        // than left out.
        map.put("eventName", eventName);
        // Numbers become decimal strings, so an unset eventTime shows up as "0".
        map.put("eventTime", String.valueOf(eventTime));
        map.put("adGroupId", String.valueOf(adGroupId));
        map.put("adId", String.valueOf(adId));
        map.put("extraInfo", extraInfo);
        return map;
    }

    public void setAdGroupId(int adGroupId) {
        this.adGroupId = adGroupId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public int getAdGroupId() {
        return adGroupId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getAdId() {
        return adId;
    }

    public String getEventName() {
        return eventName;
    }

    public String toJsonString() {
        return toJson().toString();
    }
}
