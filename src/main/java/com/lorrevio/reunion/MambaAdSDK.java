/*
 * Static entry point for a rewarded video ad flow: init must succeed first, and every other public
 * call except getAdEventListener refuses to run until it has. loadAdVideo fetches ad info for a
 * group through AdVideoManager and then has AdVideoCacheHelper cache the video, reporting the
 * outcome to the caller's load listener. showAdVideo installs a fresh AdStatusListener that
 * forwards each ad callback to the caller and records a matching EventTracker event. It then opens
 * MambaAdShowActivity on the cached file, or reports an error through that same listener. The init
 * flag and the current status listener are static, so they are shared by all callers.
 */
package com.lorrevio.reunion;

import android.app.Activity;
import android.content.Intent;

import com.lorrevio.reunion.core.constant.AdEvent;
import com.lorrevio.reunion.core.constant.FlagType;
import com.lorrevio.reunion.core.helper.AdVideoCacheHelper;
import com.lorrevio.reunion.core.helper.AdVideoManager;
import com.lorrevio.reunion.core.helper.EventTracker;
import com.lorrevio.reunion.core.helper.LogHelper;
import com.lorrevio.reunion.core.helper.RViewHelper;
import com.lorrevio.reunion.core.helper.TrackerInitializer;
import com.lorrevio.reunion.core.listener.AdStatusListener;
import com.lorrevio.reunion.core.listener.MambaAdLoadCompleteListener;
import com.lorrevio.reunion.core.listener.MambaAdPlayCompleteListener;
import com.lorrevio.reunion.core.listener.ReunionListener;
import com.lorrevio.reunion.web.ad.AdInfo;
import com.lorrevio.reunion.web.config.AdConfig;
import com.lorrevio.reunion.utils.CommonUtil;
import com.lorrevio.reunion.utils.SpUtil;
import com.lorrevio.reunion.view.splashscreen.MambaAdShowActivity;

public class MambaAdSDK {

    /**
     * Set to true only as the last step of a successful init, and never reset here, so a second
     * init is always rejected.
     */
    private static boolean initialized;
    /**
     * Null until the first showAdVideo call that passes its argument checks; each such call
     * replaces it.
     */
    private static AdStatusListener adEventListener;

    /**
     * The transition override runs right after startActivity so the fade animations, looked up by
     * name, apply to this launch.
     */
    private static void startActivityWithFade(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(RViewHelper.getAnimIdByName("rn_anim_fade_in"),
                RViewHelper.getAnimIdByName("rn_anim_fade_out"));
    }

    /**
     * Each callback first calls the caller's listener and then logs the event whose AdEvent name
     * matches, e.g. onAdShowComplete calls onAdComplete and logs "#adComplete"; close and download
     * callbacks also pass the rewarded flag along.
     */
    private static void setPlayCompleteListener(final MambaAdPlayCompleteListener listener) {
        adEventListener = new AdStatusListener() {
            @Override
            public void onAdShow(AdInfo adInfo) {
                listener.onAdShow();
                EventTracker.trackEvent(AdEvent.AD_SHOW.getEventName(), adInfo);
            }

            @Override
            public void onError(AdInfo adInfo, int code, String msg) {
                listener.onAdError(code, msg);
                EventTracker.trackErrorEvent(AdEvent.AD_ERROR.getEventName(), adInfo, code, msg);
            }

            @Override
            public void onAdClose(AdInfo adInfo, boolean rewarded) {
                listener.onAdClosed(rewarded);
                EventTracker.trackCloseEvent(AdEvent.AD_CLOSED.getEventName(), adInfo, rewarded);
            }

            @Override
            public void onAdShowFinish(AdInfo adInfo) {
                listener.onAdFinish();
                EventTracker.trackEvent(AdEvent.AD_FINISH.getEventName(), adInfo);
            }

            @Override
            public void onAdDownload(AdInfo adInfo, boolean rewarded) {
                listener.onAdClickDownload(rewarded);
                EventTracker.trackClickEvent(AdEvent.AD_CLICK_DOWNLOAD.getEventName(), adInfo, rewarded);
            }

            @Override
            public void onAdShowComplete(AdInfo adInfo) {
                listener.onAdComplete();
                EventTracker.trackEvent(AdEvent.AD_COMPLETE.getEventName(), adInfo);
            }
        };
    }

    /**
     * Logs an error whenever the SDK is not initialized, so callers only need to return on false.
     */
    private static boolean isInited() {
        if (!initialized) {
            LogHelper.error("sdk has not inited !");
        }
        return initialized;
    }

    /**
     * Returns null until showAdVideo has installed a listener.
     */
    public static AdStatusListener getAdEventListener() {
        return adEventListener;
    }

    /**
     * True only when the SDK is initialized, ad info exists for the group and its video is already
     * cached.
     */
    public static boolean getAdLoadState(int adGroupId) {
        if (!isInited()) {
            return false;
        }
        AdInfo adInfo = AdVideoManager.getAdInfo(adGroupId);
        return adInfo == null ? false : AdVideoCacheHelper.isCached(adInfo);
    }

    /**
     * 初始化SDK
     *
     * @param context        初始化SDK时Activity的上下文，开发者传入初始化SDK时Activity的全识符
     * @param url            请求数据url
     * @param trackerKey     埋点数据推送apiKey
     * @param enableTestMode 测试模式（请求测试地址）
     * @param enableLogTrace 打印日志
     */
    public static void init(Activity context, String url, String trackerKey, int enableTestMode, int enableLogTrace) {
        // Repeat calls are ignored with a warning, so the first configuration stays in effect.
        if (initialized) {
            LogHelper.warn("MambaAdSDK has inited, can not init repeat !");
            return;
        }

        if (context == null) {
            LogHelper.error("sdk init error, activity can not be null !");
            return;
        }

        // In this overload the package name always comes from the application context and is given
        // to RViewHelper before any resource lookup by name.
        String packageName = context.getApplicationContext().getPackageName();
        RViewHelper.setPackageName(packageName);

        // Each int flag is enabled only when it equals FlagType.YES (1); 0 or any other value,
        // such as 2, gives false.
        AdConfig.configure(url, FlagType.YES == enableTestMode, FlagType.YES == enableLogTrace);

        TrackerInitializer.init(context, trackerKey);

        SpUtil.init(context);
        // The flag is set last, so if an earlier step throws, the SDK stays uninitialized and init
        // can be called again.
        initialized = true;
    }

    /**
     * 初始化SDK
     *
     * @param context        初始化SDK时Activity的上下文，开发者传入初始化SDK时Activity的全识符packageName， 注意，Application上下文无效
     * @param packageName    包名
     * @param url            请求数据url
     * @param trackerKey     埋点数据推送apiKey
     * @param enableTestMode 测试模式（请求测试地址）
     * @param enableLogTrace 打印日志
     */
    public static void init(Activity context, String packageName, String url, String trackerKey, int enableTestMode, int enableLogTrace) {
        if (initialized) {
            LogHelper.warn("MambaAdSDK has inited, can not init repeat !");
            return;
        }

        if (context == null) {
            LogHelper.error("sdk init error, activity can not be null !");
            return;
        }

        // A blank packageName skips setPackageName entirely; unlike the other overload, the
        // context's own package name is not used as a fallback.
        if (CommonUtil.isNotBlank(packageName)) {
            RViewHelper.setPackageName(packageName);
        }

        AdConfig.configure(url, FlagType.YES == enableTestMode, FlagType.YES == enableLogTrace);

        TrackerInitializer.init(context, trackerKey);

        SpUtil.init(context);
        initialized = true;
    }

    /**
     * 加载广告视频
     *
     * @param activity          activity
     * @param adGroupId         广告视频类型数
     * @param loadCompleteLisen 加载完成回调
     */
    public static void loadAdVideo(Activity activity, int loopIncome, final int adGroupId, final MambaAdLoadCompleteListener loadCompleteLisen) {
        if (!isInited()) {
            return;
        }

        if (activity == null) {
            LogHelper.error("load ad video error, params' activity can not be null !");
            return;
        }
        if (loadCompleteLisen == null) {
            LogHelper.error("load ad video error, params' MambaAdLoadCompleteListener can not be null !");
            return;
        }
        if (adGroupId <= 0) {
            LogHelper.error("load ad video error, params' adGroupId can not less than or equal to 0 !");
            return;
        }

        // A loopIncome of 0 or less leaves the tracker's value unchanged.
        if (loopIncome > 0) {
            TrackerInitializer.setLoopIncome(loopIncome);
        }

        // Relays the caching stage's result; any failure reaches the caller as code -1.
        final ReunionListener loadResultListener = new ReunionListener() {
            @Override
            public void onFailed(String msg) {
                loadCompleteLisen.onFail(-1, msg);
            }

            @Override
            public void onSuccess() {
                loadCompleteLisen.onSuccess();
            }
        };

        // Caching starts only after ad info loads, and it re-reads that info by adGroupId; a
        // failure in either stage ends in onFail(-1, msg).
        AdVideoManager.loadAdInfo(adGroupId, new ReunionListener() {
            @Override
            public void onSuccess() {
                AdVideoCacheHelper.cacheVideo(AdVideoManager.getAdInfo(adGroupId), loadResultListener);
            }

            @Override
            public void onFailed(String msg) {
                loadCompleteLisen.onFail(-1, msg);
            }
        });
    }

    /**
     * 设置广告视频缓存池大小
     *
     * @param cacheVideoLimit 缓存池大小，不能小于2
     */
    public static void setCacheVideoLimit(int cacheVideoLimit) {
        if (!isInited()) {
            return;
        }

        // The smallest accepted limit is 2: a value of 1 is logged and ignored, while 2 is passed
        // on.
        if (2 > cacheVideoLimit) {
            LogHelper.error(String.format("set cacheVideoLimit fail, cacheVideoLimit can not be less than %d, param is %d !", 2, cacheVideoLimit));
            return;
        }
        AdConfig.setCacheVideoLimit(cacheVideoLimit);
    }

    /**
     * 设置请求url
     *
     * @param url 请求数据url
     */
    public static void setUrl(String url) {
        // The blank-url check runs before the init check, so a blank url logs its own message even
        // when the SDK is not initialized.
        if (CommonUtil.isBlank(url)) {
            LogHelper.error("set url fail, url can not be null !");
            return;
        }
        // The flag is read directly rather than through isInited, so the logged message is
        // specific to setUrl.
        if (!initialized) {
            LogHelper.error("setUrl fail, sdk has not inited !");
            return;
        }

        AdConfig.setBaseUrl(url);
    }

    /**
     * 显示广告视频
     *
     * @param activity   activity
     * @param listener   播放完成回调
     * @param adGroupId  广告视频类型
     */
    public static void showAdVideo(Activity activity, MambaAdPlayCompleteListener listener, int adGroupId) {
        if (!isInited()) {
            return;
        }

        if (activity == null) {
            LogHelper.error("show ad video error, params' activity can not be null !");
            return;
        }

        if (listener == null) {
            LogHelper.error("show ad video error, params' MambaAdPlayCompleteListener can not be null !");
            return;
        }
        if (adGroupId <= 0) {
            LogHelper.error("show ad video error, params' adGroupId can not less than or equal to 0 !");
            return;
        }

        // The listener must be installed before the cache check, because the error branch below
        // reports through getAdEventListener and so reaches this caller.
        setPlayCompleteListener(listener);
        AdInfo adInfo = AdVideoManager.getAdInfo(adGroupId);

        // Both a known ad and a cached file are required; when adInfo is null, the else branch
        // passes null as the AdInfo to onError and to the error event.
        if (adInfo != null && AdVideoCacheHelper.isCached(adInfo)) {
            Intent intent = new Intent(activity, MambaAdShowActivity.class);
            // The cached file path is looked up by the ad's URL, not by its id.
            intent.putExtra("keyAdId", adInfo.getAdId());
            intent.putExtra("adCachedPath", AdVideoCacheHelper.getCachedPath(adInfo.getAdUrl()));
            startActivityWithFade(activity, intent);

            // The ad is marked as shown right after the activity launch is requested.
            AdVideoManager.markAdShown(adGroupId);
        } else {
            LogHelper.error("show ad video error, adVideo has not bean loaded or cached !");
            // The caller receives onAdError with code -1, and an "#adError" event is recorded.
            getAdEventListener().onError(adInfo, -1, "请先加载广告！");
        }
    }
}
