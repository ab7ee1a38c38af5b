/*
 * Serializable holder for the device id and numeric user id that ApiClient and BaseParams copy
 * into request parameters.
 */
package com.lorrevio.reunion.hx.model;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    private String deviceId;
    private int userId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getUserId() {
        return userId;
    }
}
