/*
 * Adds an ad group id to the base parameters. It appears in the string map as decimal text, while
 * the JSON form is inherited unchanged.
 */
package com.lorrevio.reunion.hx.model;

import com.lorrevio.reunion.hx.api.BaseParams;

import java.util.Map;

public class AdGroupParams extends BaseParams {
    private int adGroupId;

    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = super.toMap();
        map.put("adGroupId", String.valueOf(adGroupId));
        return map;
    }

    public void setAdGroupId(int adGroupId) {
        this.adGroupId = adGroupId;
    }
}
