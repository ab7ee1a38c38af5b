/*
 * Reports success, or failure with a message string.
 */
package com.lorrevio.reunion.core.listener;

public interface ReunionListener {
    void onSuccess();
    void onFailed(String message);
}
