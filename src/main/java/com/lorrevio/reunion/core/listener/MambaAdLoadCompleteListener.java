/*
 * Reports how an ad load ended: success, or a failure's type and message.
 */
package com.lorrevio.reunion.core.listener;

/**
 * 广告加载结束监听
 *
 */
public interface MambaAdLoadCompleteListener {
    void onSuccess();
    void onFail(int type, String message);
}
