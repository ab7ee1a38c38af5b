/*
 * Request outcome codes, each pairing a number with a message: 0 for success and 1 for a network
 * error.
 */
package com.lorrevio.reunion.core.constant;

public enum ResponseCode {

    SUCCESS(0, "success"),

    REQUEST_ERROR(1, "网络异常，请稍候重试！");

    private int code;
    private String message;

    ResponseCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
