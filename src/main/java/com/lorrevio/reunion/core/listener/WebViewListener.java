/*
 * Web view callbacks: success, failure with a message, and back carrying JSON data.
 */
package com.lorrevio.reunion.core.listener;

import org.json.JSONObject;

public interface WebViewListener {

    void onSuccess();

    void onFailed(String message);

    void onBack(JSONObject data);
}
