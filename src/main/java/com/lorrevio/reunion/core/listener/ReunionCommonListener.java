/*
 * A single no-argument callback, fired when something finishes.
 */
package com.lorrevio.reunion.core.listener;

public interface ReunionCommonListener {
    void onFinish();
}
