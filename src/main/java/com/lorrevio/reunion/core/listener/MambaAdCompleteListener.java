/*
 * Two no-argument callbacks, one for a download click and one for a close.
 */
package com.lorrevio.reunion.core.listener;

public interface MambaAdCompleteListener {
    void onClickDownload();
    void onClose();
}
