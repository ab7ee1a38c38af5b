/*
 * Static settings for the ad backend: the active base url, API paths keyed by a numeric type, log
 * test mode and the video cache limit. configure chooses test or production and may replace that
 * mode's base url. getApiPath joins the active base url with a path, so configure must run before
 * paths are built.
 */
package com.lorrevio.reunion.web.config;

import com.lorrevio.reunion.core.helper.LogHelper;
import com.lorrevio.reunion.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class AdConfig {
    private static String testUrl = "http://test.adserver.example";
    private static String prodUrl = "https://ad.adserver.example";

    private static boolean testMode;
    private static boolean logTestMode;

    private static int cacheVideoLimit = 5;

    public static int getCacheVideoLimit() {
        return cacheVideoLimit;
    }

    private static Map<Integer, String> apiPaths = new HashMap<>();

    static {
        apiPaths.put(1, "/api/config/getAdVideoConfig");
        apiPaths.put(2, "/logs/add/addAdVideoLog");
    }

    public static String getApiPath(int type){
        // Type 2 gives the active base url followed by /logs/add/addAdVideoLog. For a type other
        // than 1 or 2, the map returns null and concatenation appends the text "null".
        return (testMode ? testUrl : prodUrl) + apiPaths.get(type);
    }

    /**
     * Replaces only the current mode's url. Called before configure, it changes the production
     * url, because testMode starts false.
     */
    public static void setBaseUrl(String url){
        if (CommonUtil.isBlank(url)) {
            LogHelper.error("set url fail, url can not be null !");
            return;
        }

        if (testMode){
            testUrl = url;
        } else {
            prodUrl = url;
        }
    }

    public static void configure(String baseUrl, boolean isTest, boolean isTestLog) {
        testMode = isTest;

        if(isTest){
            LogHelper.info("Mamba is start test mode currently !");
        }

        logTestMode = isTestLog;
        if(isTestLog){
            LogHelper.info("Mamba-log is start test mode currently !");
        }

        // A blank baseUrl keeps the existing url for that mode.
        if (CommonUtil.isNotBlank(baseUrl)) {
            if (testMode){
                testUrl = baseUrl;
            } else {
                prodUrl = baseUrl;
            }
        }
    }

    public static void setCacheVideoLimit(int cacheVideoLimit) {
        AdConfig.cacheVideoLimit = cacheVideoLimit;

        LogHelper.debug(String.format("Mamba's cacheVideoLimit is reset to %d !", cacheVideoLimit));
    }

    public static boolean isLogTestMode() {
        return logTestMode;
    }
}
