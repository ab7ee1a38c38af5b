/*
 * Sends one API call and reduces its JSON reply to a single listener outcome. sendRequest copies
 * the device and user ids from the tracker's device info into the params, then postRequest issues
 * a GET to the path configured for the api type, with the params map as request headers. The
 * private ResponseCallback carries the HTTP result back to handleResult, which calls either
 * listener.onData with the reply's "data" object or listener.onFail. Transport failures become
 * REQUEST_ERROR, while a reply whose "code" differs from SUCCESS passes the server's own code and
 * message through.
 */
package com.lorrevio.reunion.hx.api;

import com.lorrevio.reunion.core.constant.ResponseCode;
import com.lorrevio.reunion.core.helper.LogHelper;
import com.lorrevio.reunion.core.helper.TrackerInitializer;
import com.lorrevio.reunion.core.listener.DataListener;
import com.lorrevio.reunion.web.config.AdConfig;
import com.lorrevio.reunion.hx.http.HttpMethod;
import com.lorrevio.reunion.hx.http.HttpRequest;
import com.lorrevio.reunion.hx.http.ResponseHandler;
import com.lorrevio.reunion.hx.model.DeviceInfo;

import org.json.JSONObject;

public class ApiClient {
    public static void sendRequest(int apiType, BaseParams baseParams, final DataListener listener) {
        // Null params end the call silently, and the listener is never notified.
        if (baseParams == null) {
            return;
        }
        // When no device info is available, the ids set when the params object was built are sent
        // as they are.
        DeviceInfo deviceInfo = TrackerInitializer.getDeviceInfo();
        if (deviceInfo != null) {
            baseParams.setDeviceId(deviceInfo.getDeviceId());
            baseParams.setUserId(deviceInfo.getUserId());
        }
        postRequest(AdConfig.getApiPath(apiType), baseParams, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                handleResult(response, listener);
            }

            @Override
            public void onFail(int code, String msg) {
                if (listener != null) {
                    listener.onFail(code, msg);
                }
            }
        });
    }

    /**
     * The params go out as HTTP headers, not as a query or body, and the builder's default retry
     * count gives exactly one attempt.
     */
    private static void postRequest(String url, BaseParams baseParams, final ResponseCallback callback) {
        new HttpRequest
                .Builder(HttpMethod.GET, url)
                .setHeaders(baseParams.toMap())
                .setCallback(new ResponseHandler.JsonResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String errorMessage) {
                        LogHelper.error(String.format("postRequest onFailure, code : %d, errorMessage : %s", statusCode, errorMessage));
                        // The HTTP status and message are only logged, and the listener always
                        // gets the generic REQUEST_ERROR code and message.
                        callback.onFail(ResponseCode.REQUEST_ERROR.getCode(), ResponseCode.REQUEST_ERROR.getMessage());
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        callback.onSuccess(response);
                    }
                })
                .execute();
    }

    private static void handleResult(JSONObject response, DataListener listener) {
        if (listener == null) {
            return;
        }
        if (response == null) {
            LogHelper.error("handleRequestResult fail, response is null!");
            listener.onFail(ResponseCode.REQUEST_ERROR.getCode(), ResponseCode.REQUEST_ERROR.getMessage());
            return;
        }

        // optInt reads a missing or non-numeric "code" as 0, and any value other than SUCCESS's
        // code is forwarded as a failure with the reply's "message".
        if (response.optInt("code") != ResponseCode.SUCCESS.getCode()) {
            listener.onFail(response.optInt("code"), response.optString("message"));
            return;
        }

        // optJSONObject returns null when "data" is absent or is not an object, so onData can
        // receive null.
        listener.onData(response.optJSONObject("data"));
    }

    private interface ResponseCallback {
        void onSuccess(JSONObject response);

        void onFail(int code, String msg);
    }
}
