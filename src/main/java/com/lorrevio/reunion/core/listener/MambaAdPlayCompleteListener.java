package com.lorrevio.reunion.core.listener;

public interface MambaAdPlayCompleteListener {
    void onAdFinish();                      // 播放结束
    void onAdShow();
    void onAdComplete();
    /**
     * rewarded: for a close, the ad was watched past its minimum time (or to its end); for a
     * download, it was asked for from the pause dialog's get-direct button.
     */
    void onAdClosed(boolean rewarded);
    void onAdClickDownload(boolean rewarded);

    void onAdError(int type, String message);
 }
