/*
 * Three callbacks for the pause dialog's choices: continue, cancel, get direct.
 */
package com.lorrevio.reunion.core.listener;

public interface MambaAdPauseListener {
    void onContinue();
    void onCancel();
    void onGetDirect();
}
