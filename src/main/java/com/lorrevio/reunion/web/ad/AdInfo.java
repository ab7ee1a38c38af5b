/*
 * Holds one ad's description and converts it to and from JSON. parse reads each key with opt
 * getters, so a missing key becomes 0 or empty text rather than a failure. It also builds a nested
 * AppInfo from the downloadPageInfo text. toJson writes the same keys back, with downloadPageInfo
 * as a nested object, so toJsonString output can be read again by parse. getMinShowTime derives
 * the minimum watch time from leastShowTime and showTime.
 */
package com.lorrevio.reunion.web.ad;

import com.lorrevio.reunion.core.helper.LogHelper;
import com.lorrevio.reunion.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInfo {

    private int adId;                    // 广告ID
    private int adGroupId;               // 广告分组ID
    private String adName;               // 广告名称
    private String adUrl;
    private int showDirectFinish;
    /**
     * Null when AppInfo.parse cannot build one from the downloadPageInfo text.
     */
    private AppInfo downloadPageInfo;
    private int redirectType;
    private String redirectPageInfo;
    private int leastShowTime;
    private int showTime;

    private int sizeWidth;               // 视频宽
    private int sizeHeight;              // 视频高

    /**
     * Returns the smaller of the two values. For example, leastShowTime 15 with showTime 10 gives
     * 10, and 5 with 30 gives 5.
     */
    public int getMinShowTime() {
        return leastShowTime >= showTime ? showTime : leastShowTime;
    }

    /**
     * Returns null for empty input or for text that is not a JSON object. Keys that are absent
     * leave their fields at 0 or empty text.
     */
    public static AdInfo parse(String jsonStr) {
        if (CommonUtil.isEmpty(jsonStr)) return null;

        try {
            AdInfo info = new AdInfo();
            JSONObject json = new JSONObject(jsonStr);
            info.setAdId(json.optInt("adId"));
            info.setAdGroupId(json.optInt("adGroupId"));
            info.setAdName(json.optString("adName"));
            info.setAdUrl(json.optString("adUrl"));

            info.setShowDirectFinish(json.optInt("showDirectFinish"));

            // optString on a nested object returns its JSON text, which AppInfo.parse reads again.
            // A missing key gives empty text.
            info.setDownloadPageInfo(AppInfo.parse(json.optString("downloadPageInfo")));

            info.setRedirectType(json.optInt("redirectType"));
            info.setRedirectPageInfo(json.optString("redirectPageInfo"));
            info.setLeastShowTime(json.optInt("leastShowTime"));
            info.setShowTime(json.optInt("showTime"));

            info.setSizeWidth(json.optInt("sizeWidth"));
            info.setSizeHeight(json.optInt("sizeHeight"));

            return info;
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
        }
        return null;
    }

    public void setAdGroupId(int adGroupId) {
        this.adGroupId = adGroupId;
    }

    public void setDownloadPageInfo(AppInfo downloadPageInfo) {
        this.downloadPageInfo = downloadPageInfo;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public int getAdGroupId() {
        return adGroupId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public int getAdId() {
        return adId;
    }

    public void setLeastShowTime(int leastShowTime) {
        this.leastShowTime = leastShowTime;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setRedirectPageInfo(String redirectPageInfo) {
        this.redirectPageInfo = redirectPageInfo;
    }

    public void setRedirectType(int redirectType) {
        this.redirectType = redirectType;
    }

    public AppInfo getDownloadPageInfo() {
        return downloadPageInfo;
    }

    public void setShowDirectFinish(int showDirectFinish) {
        this.showDirectFinish = showDirectFinish;
    }

    public String getRedirectPageInfo() {
        return redirectPageInfo;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public int getRedirectType() {
        return redirectType;
    }

    public void setSizeHeight(int sizeHeight) {
        this.sizeHeight = sizeHeight;
    }

    public int getShowDirectFinish() {
        return showDirectFinish;
    }

    public void setSizeWidth(int sizeWidth) {
        this.sizeWidth = sizeWidth;
    }

    /**
     * org.json's put removes the key when the value is null, so null text fields and a null
     * downloadPageInfo are left out of the output.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("adId", adId);
            json.put("adGroupId", adGroupId);
            json.put("adName", adName);
            json.put("adUrl", adUrl);

            json.put("showDirectFinish", showDirectFinish);

            // Written as an object, while parse reads it through optString as text. That is why a
            // toJson result can be parsed again.
            json.put("downloadPageInfo", downloadPageInfo == null ? null : downloadPageInfo.toJson());

            json.put("redirectType", redirectType);
            json.put("redirectPageInfo", redirectPageInfo);
            json.put("leastShowTime", leastShowTime);
            json.put("showTime", showTime);

            json.put("sizeWidth", sizeWidth);
            json.put("sizeHeight", sizeHeight);
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
        }
        return json;
    }

    /**
     * Text form of toJson, which parse can read back.
     */
    public String toJsonString() {
        return toJson().toString();
    }
}
