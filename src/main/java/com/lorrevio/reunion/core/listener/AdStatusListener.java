package com.lorrevio.reunion.core.listener;

import com.lorrevio.reunion.web.ad.AdInfo;

/**
 * 广告播放状态监听
 *
 */
public interface AdStatusListener {

    void onAdShow(AdInfo info);

    /**
     * rewarded: the close came after the minimum watch time (or the video's end).
     */
    void onAdClose(AdInfo info, boolean rewarded);

    void onError(AdInfo info, int type, String message);

    void onAdShowFinish(AdInfo info);

    /**
     * Every callback gets the ad's AdInfo; rewarded marks a download asked for from the pause
     * dialog's get-direct button.
     */
    void onAdDownload(AdInfo info, boolean rewarded);

    void onAdShowComplete(AdInfo info);
}
