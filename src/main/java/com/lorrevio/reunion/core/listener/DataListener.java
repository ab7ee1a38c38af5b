/*
 * Receives a finished query's JSON result, or a failure's type and message.
 */
package com.lorrevio.reunion.core.listener;

import org.json.JSONObject;

/**
 * 查询结束监听
 *
 */
public interface DataListener {
    void onData(JSONObject result);
    void onFail(int type, String message);
}
