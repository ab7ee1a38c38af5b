/*
 * Turns an HttpResponse into a callback on the Android main thread. deliverError picks the best
 * available error text, and deliverSuccess parses result with the subclass's parse. Both post
 * their callback through one shared main-looper Handler. JsonResponseHandler supplies a parse for
 * JSON objects.
 */
package com.lorrevio.reunion.hx.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorrevio.reunion.core.helper.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseHandler<T> {
    /**
     * Static and bound to the main looper, so every instance posts to the UI thread whatever
     * thread calls deliver.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void onFailure(int code, String msg);
    public abstract void onSuccess(T t);
    public abstract T parse(String result);

    public abstract static class JsonResponseHandler extends ResponseHandler<JSONObject> {
        @Override
        public JSONObject parse(String result) {
            // Text that is not a JSON object yields null, and that null then reaches onSuccess.
            JSONObject json = null;
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                LogHelper.printStackTrace(e);
            }
            return json;
        }
    }

    void deliverError(final HttpResponse response) {
        final String errorMsg;
        // Order of preference is result, then errorMsg, then the exception's message, then fixed
        // text. For example, a 404 whose error stream reads "gone" reports "gone\n", since
        // readStream ends each line with a newline.
        if (!TextUtils.isEmpty(response.result)) {
            errorMsg = response.result;
        } else if (!TextUtils.isEmpty(response.errorMsg)) {
            errorMsg = response.errorMsg;
        } else if (response.exception != null) {
            errorMsg = response.exception.getMessage();
        } else {
            errorMsg = "unknown error";
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(response.code, errorMsg);
            }
        });
    }

    void deliverSuccess(HttpResponse response) {
        // parse runs on the calling thread before the post; only onSuccess runs on the main
        // thread.
        final T t = parse(response.result);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(t);
            }
        });
    }
}
