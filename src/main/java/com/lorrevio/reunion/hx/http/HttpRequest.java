/*
 * Runs one HTTP request asynchronously and reports the outcome through a ResponseHandler.
 * Constructing the object starts the work: the constructor chooses sendGet, sendPostBytes or
 * sendPostString, and each of these posts a Runnable to RequestExecutor. Status 200 or 204 is
 * delivered as success. A redirect status is followed once per instance, tracked by the shared
 * retried flag, and any other result repeats the attempt until the retry count runs out, then
 * delivers an error. Builder gathers the settings, and execute() creates the instance that sends
 * the request.
 */
package com.lorrevio.reunion.hx.http;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest {

    // Set once a redirect has been followed, so that only one redirect is followed
    private boolean retried = false;

    /**
     * Building the object is the action itself. A method other than GET or POST sends nothing and
     * never calls the callback.
     */
    private HttpRequest(HttpMethod type, String url, Map<String, String> params, String body, byte[] byteString, Map<String, String> headers, int retryCounts, ResponseHandler callback) {
        switch (type) {
            case GET:
                sendGet(url, params, headers, retryCounts, callback);
                break;
            case POST:
                // A non-empty byte array takes precedence over the string body for POST.
                if (byteString != null && byteString.length > 0) {
                    sendPostBytes(url, params, byteString, headers, retryCounts, callback);
                } else {
                    sendPostString(url, params, body, headers, retryCounts, callback);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Appends the params to the URL without URL-encoding them. For example, "a/b" with {x=1, y=2}
     * gives "a/b?x=1&y=2", and a URL that already has "?" gets "&" instead.
     */
    private String buildUrl(String url, Map<String, String> params) {
        if (url != null && params != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            if (!url.contains("?")) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            for (String key : params.keySet()) {
                sb.append(key).append("=").append(params.get(key)).append("&");
            }
            // Trims the trailing "&". With an empty map it trims the lone separator instead, so
            // the original URL comes back unchanged.
            url = sb.substring(0, sb.length() - 1);
        }
        return url;
    }

    /**
     * Form-encodes keys and values as UTF-8 and joins them with "&". A null map returns null.
     */
    private String encodeParams(Map<String, String> params) {
        if (params != null) {
            StringBuilder sb = new StringBuilder();
            boolean isFirstKV = true;
            try {
                for (Map.Entry<String, String> kv : params.entrySet()) {
                    if (isFirstKV) {
                        isFirstKV = false;
                    } else {
                        sb.append("&");
                    }
                    sb.append(URLEncoder.encode(kv.getKey(), "UTF-8"));
                    sb.append("=");
                    sb.append(URLEncoder.encode(kv.getValue(), "UTF-8"));
                }
                return sb.toString();
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Params take priority over the string body. When there are no params and the body is null or
     * empty, this returns null.
     */
    private String buildBody(Map<String, String> params, String body) {
        if (params != null) {
            return encodeParams(params);
        } else if (!TextUtils.isEmpty(body)) {
            return body;
        }
        return null;
    }

    /**
     * Bytes give octet-stream and a string body gives JSON. A params-based body, or no body at
     * all, returns null, leaving the content type to HttpClient.
     */
    private String contentType(Map<String, String> params, String body, byte[] byteString) {
        if (byteString != null && byteString.length > 0) {
            return "application/octet-stream";
        } else if (params != null) {
            return null;
        } else if (!TextUtils.isEmpty(body)) {
            return "application/json;charset=utf-8";
        }
        return null;
    }

    private void sendPostString(final String url, final Map<String, String> params, final String body, final Map<String, String> headers, final int retryCounts, final ResponseHandler callback) {
        // This is the number of attempts left after the current one. For example, a count of 3
        // runs the request with 3, then 2, then 1, and delivers the error once the value reaches
        // 0, so there are three attempts in all.
        final int retryCountsFinal = retryCounts - 1;
        RequestExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpClient client = new HttpClient();
                HttpResponse response = client.postText(url, buildBody(params, body), contentType(params, body, null), headers);
                // Only 200 and 204 count as success, and any other 2xx status goes down the retry
                // or error path.
                if (response.code == HttpURLConnection.HTTP_OK || response.code == HttpURLConnection.HTTP_NO_CONTENT) {
                    if (callback != null) {
                        callback.deliverSuccess(response);
                    }
                } else if (!retried && HttpUtils.isRedirectStatus(response.code)) {
                    // The redirect is resent to the response's location with the unchanged count,
                    // so it uses up no retry. Because retried belongs to the instance, the flag
                    // also stops a second redirect in any later attempt.
                    retried = true;
                    sendPostString(response.location, params, body, headers, retryCounts, callback);
                } else {
                    if (retryCountsFinal > 0) {
                        // Each retry is queued as a new Runnable on the executor rather than
                        // running inside this one.
                        sendPostString(url, params, body, headers, retryCountsFinal, callback);
                    } else {
                        if (callback != null) {
                            callback.deliverError(response);
                        }
                    }
                }
            }
        });
    }

    private void sendGet(final String url, final Map<String, String> params, final Map<String, String> headers, final int retryCounts, final ResponseHandler callback) {
        final int retryCountsFinal = retryCounts - 1;
        RequestExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpClient client = new HttpClient();
                // For GET the params become the query string, and the headers are sent separately.
                HttpResponse response = client.get(buildUrl(url, params), headers);
                if (response.code == HttpURLConnection.HTTP_OK || response.code == HttpURLConnection.HTTP_NO_CONTENT) {
                    if (callback != null) {
                        callback.deliverSuccess(response);
                    }
                } else if (!retried && HttpUtils.isRedirectStatus(response.code)) {
                    retried = true;
                    sendGet(response.location, params, headers, retryCounts, callback);
                } else {
                    // This repeats the same ladder as sendPostString, and retries go back to the
                    // URL this method was called with.
                    if (retryCountsFinal > 0) {
                        sendGet(url, params, headers, retryCountsFinal, callback);
                    } else {
                        if (callback != null) {
                            callback.deliverError(response);
                        }
                    }
                }
            }
        });
    }

    private void sendPostBytes(final String url, final Map<String, String> params, final byte[] byteString, final Map<String, String> headers, final int retryCounts, final ResponseHandler callback) {
        final int retryCountsFinal = retryCounts - 1;
        RequestExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpClient client = new HttpClient();
                // The body holds the raw bytes, so any params travel in the URL.
                String combineUrl = buildUrl(url, params);
                String contentType = contentType(params, null, byteString);
                HttpResponse response = client.postBytes(combineUrl, byteString, contentType, headers);
                if (response.code == HttpURLConnection.HTTP_OK || response.code == HttpURLConnection.HTTP_NO_CONTENT) {
                    if (callback != null) {
                        callback.deliverSuccess(response);
                    }
                } else if (!retried && HttpUtils.isRedirectStatus(response.code)) {
                    retried = true;
                    sendPostBytes(response.location, params, byteString, headers, retryCounts, callback);
                } else {
                    if (retryCountsFinal > 0) {
                        sendPostBytes(url, params, byteString, headers, retryCountsFinal, callback);
                    } else {
                        if (callback != null) {
                            // An error is delivered only after the last attempt, and no callback
                            // fires if the handler is null.
                            callback.deliverError(response);
                        }
                    }
                }
            }
        });
    }

    public static class Builder {
        private HttpMethod method;
        private String url;
        private String body;
        private Map<String, String> params;
        private byte[] bodyBytes;
        private Map<String, String> headers;
        /**
         * With the default of 1, retryCount - 1 is 0 after the first failure, so the error is
         * delivered without another try.
         */
        private int retryCount = 1;
        private ResponseHandler callback;

        public Builder(HttpMethod type, String url) {
            this.method = type;
            this.url = url;
        }

        public Builder setCallback(ResponseHandler callback) {
            this.callback = callback;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * execute returns nothing and starts a new request each time it is called, so calling it
         * twice sends two requests.
         */
        public void execute() {
            new HttpRequest(method, url, params, body, bodyBytes, headers, retryCount, callback);
        }

    }
}
