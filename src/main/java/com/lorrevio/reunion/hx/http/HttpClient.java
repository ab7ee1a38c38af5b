/*
 * Performs blocking GET and POST requests over HttpURLConnection and returns every outcome as an
 * HttpResponse instead of throwing. Each request method records its url in currentUrl, opens a
 * connection through openConnection, adds headers, connects, writes any body, and then passes the
 * connection to readResponse. readResponse reads the status, resolves a redirect target against
 * currentUrl, reads the body or the error stream, and disconnects. currentUrl is instance state
 * that is set at the start of a call and read later in that call, so calls on one instance must
 * not overlap.
 */
package com.lorrevio.reunion.hx.http;

import android.text.TextUtils;

import com.lorrevio.reunion.core.helper.LogHelper;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

class HttpClient {

    /**
     * The url of this client's request, which readResponse resolves a relative Location against.
     */
    private String currentUrl;

    /**
     * Connect timeout is 10 s and read timeout is 60 s. Output is enabled for POST, because
     * getOutputStream needs doOutput set before a body can be written.
     */
    private HttpURLConnection openConnection(String url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(60000);
        if (method.equals(HttpMethod.POST.toString())) {
            connection.setDoOutput(true);
        }
        return connection;
    }
    
    /**
     * setRequestProperty replaces any earlier value for the same key, so a caller's header can
     * override a Content-Type that was set before it.
     */
    private void applyHeaders(HttpURLConnection connection, Map<String, String> headers) {
        if (headers != null) {
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }
    }

    /**
     * code stays 0 and result stays null, which lets a caller tell a transport failure from an
     * HTTP error status.
     */
    private HttpResponse buildErrorResponse(Exception ex) {
        HttpResponse response = new HttpResponse();
        response.exception = ex;
        response.errorMsg = ex.getMessage();
        return response;
    }

    /**
     * getResponseCode completes the request. A status below 400 is read into result; 400 and above
     * is read from the error stream into errorMsg, so for example a 404 leaves result null. The
     * finally block disconnects the connection on every path.
     */
    private HttpResponse readResponse(HttpURLConnection connection) {
        HttpResponse response = new HttpResponse();
        try {
            response.code = connection.getResponseCode();
            // Only for 301, 302 or 307 is the Location header resolved and stored; the target is
            // recorded, and this code does not request it.
            if (HttpUtils.isRedirectStatus(response.code)) {
                response.location = HttpUtils.getRedirectUrl(connection, currentUrl);
            }
            connection.getContentLength();
            if (response.code < 400) {
                response.result = HttpUtils.readStream(connection.getInputStream());
            } else {
                response.errorMsg = HttpUtils.readStream(connection.getErrorStream());
            }
        } catch (IOException ex) {
            // An IO failure while reading discards the partial response, including code and
            // location.
            return buildErrorResponse(ex);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }
    
    /**
     * Headers must be applied before connect(), because request properties cannot be set once the
     * connection is made.
     */
    HttpResponse get(String url, Map<String, String> headers) {
        try {
            currentUrl = url;
            HttpURLConnection connection = openConnection(url, HttpMethod.GET.toString());
            if (headers != null) {
                applyHeaders(connection, headers);
            }
            connection.connect();
            return readResponse(connection);
        } catch (Exception ex) {
            return buildErrorResponse(ex);
        }
    }

    /**
     * The body is written as UTF-8 after connect() and before readResponse asks for the status.
     * Null or empty content sends no body.
     */
    HttpResponse postText(String url, String content, String contentType, Map<String, String> headers) {
        BufferedWriter writer = null;
        try {
            currentUrl = url;
            HttpURLConnection connection = openConnection(url, HttpMethod.POST.toString());
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            if (!TextUtils.isEmpty(contentType)) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (headers != null) {
                applyHeaders(connection, headers);
            }
            connection.connect();
            if (!TextUtils.isEmpty(content)) {
                writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                writer.write(content);
                writer.flush();
            }
            return readResponse(connection);
        } catch (Exception ex) {
            return buildErrorResponse(ex);
        } finally {
            // The writer is closed only after the response has been read. A close failure is
            // logged and does not change the returned response.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {
                    LogHelper.printStackTrace(ex);
                }
            }
        }
    }

    /**
     * Same flow as postText, but the bytes are written raw with no charset conversion. Null or
     * empty data sends no body.
     */
    HttpResponse postBytes(String url, byte[] data, String contentType, Map<String, String> headers) {
        OutputStream output = null;
        try {
            currentUrl = url;
            HttpURLConnection connection = openConnection(url, HttpMethod.POST.toString());
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            if (!TextUtils.isEmpty(contentType)) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (headers != null) {
                applyHeaders(connection, headers);
            }
            connection.connect();
            if (data != null && data.length > 0) {
                output = connection.getOutputStream();
                output.write(data);
                output.flush();
            }
            return readResponse(connection);
        } catch (Exception ex) {
            return buildErrorResponse(ex);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
