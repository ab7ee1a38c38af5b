/*
 * Event names for the ad lifecycle that MambaAdSDK reports to EventTracker; each name starts with
 * "#".
 */
package com.lorrevio.reunion.core.constant;

public enum AdEvent {

    AD_SHOW("#adShow"),
    AD_CLICK_DOWNLOAD("#adClickDownload"),
    AD_COMPLETE("#adComplete"),
    AD_FINISH("#adFinish"),
    AD_CLOSED("#adClosed"),
    AD_ERROR("#adError");

    private String eventName;

    AdEvent(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
