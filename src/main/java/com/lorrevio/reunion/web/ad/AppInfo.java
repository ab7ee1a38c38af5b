/*
 * Describes an app shown with an ad's download page and converts it to and from JSON; AdInfo nests
 * it as downloadPageInfo. parse reads with opt getters, so missing text becomes empty and a
 * missing score becomes NaN. toJson leaves out a NaN score.
 */
package com.lorrevio.reunion.web.ad;

import com.lorrevio.reunion.core.helper.LogHelper;
import com.lorrevio.reunion.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {

    private String icon;
    private String name;  // App名称
    private double score; // App 的等级
    private String desc;  // 描述信息

    /**
     * Returns null for empty input or for text that is not a JSON object.
     */
    public static AppInfo parse(String jsonStr) {
        if (CommonUtil.isEmpty(jsonStr)) return null;

        try {
            AppInfo appInfo = new AppInfo();
            JSONObject json = new JSONObject(jsonStr);
            appInfo.setIcon(json.optString("icon"));
            appInfo.setName(json.optString("name"));
            // optDouble gives NaN for a missing or non-numeric score. For example, "x" gives NaN,
            // while the string "4.5" gives 4.5.
            appInfo.setScore(json.optDouble("score"));
            appInfo.setDesc(json.optString("desc"));
            return appInfo;
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
        }
        return null;
    }

    public String getDescription() {
        return desc;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIconUrl() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null icon, name or desc values are dropped, because put removes a key that is given null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("icon", icon);
            json.put("name", name);
            // put(double) throws for NaN, which a missing score parses to, so that score is left
            // out, as it came.
            if (!Double.isNaN(score)) {
                json.put("score", score);
            }
            json.put("desc", desc);
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
        }
        return json;
    }
}
