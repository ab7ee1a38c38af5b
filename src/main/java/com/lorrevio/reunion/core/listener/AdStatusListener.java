package com.lorrevio.reunion.core.listener;

import com.lorrevio.reunion.web.ad.AdInfo;

/**
 * 广告播放状态监听
 *
 */
public interface AdStatusListener {

    void onShow(AdInfo info);

    void onFinish(AdInfo info, boolean isError);

    void onError(AdInfo info, int type, String message);

    void onSkip(AdInfo info);

    /**
     * Every callback gets the ad's AdInfo; isSkip marks a close that came after a skip.
     */
    void onClose(AdInfo info, boolean isSkip);

    void onComplete(AdInfo info);
}
