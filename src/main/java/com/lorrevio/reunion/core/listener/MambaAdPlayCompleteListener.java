package com.lorrevio.reunion.core.listener;

public interface MambaAdPlayCompleteListener {
    void onAdFinish();                      // 播放结束
    void onAdShow();
    void onAdComplete();
    /**
     * The close and download callbacks also say whether loading had succeeded.
     */
    void onAdClosed(boolean isLoadSuccess);
    void onAdClickDownload(boolean isLoadSuccess);

    void onAdError(int type, String message);
 }
