/*
 * Static helpers for HttpClient: reading a response stream into text, resolving a redirect's
 * Location header to an absolute url, and recognizing redirect status codes. readStream lets IO
 * failures propagate, so HttpClient can turn them into error responses.
 */
package com.lorrevio.reunion.hx.http;

import android.text.TextUtils;

import com.lorrevio.reunion.core.helper.LogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class HttpUtils {
    /**
     * Reads lines as UTF-8 and appends \n after each one, so CRLF endings become LF and any
     * non-empty result ends with a newline. For example, "a\r\nb" gives "a\nb\n".
     */
    static String readStream(InputStream input) throws IOException {
        BufferedReader reader = null;
        try {
            StringBuilder content = new StringBuilder();
            String line;
            reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            while ((line = reader.readLine()) != null) {
                content.append(line).append("\n");
            }
            input.close();
            return content.toString();
        } catch (IOException ex) {
            // A failed read is the caller's failure, not an empty body.
            LogHelper.printStackTrace(ex);
            throw ex;
        } catch (Exception ex) {
            LogHelper.printStackTrace(ex);
        } finally {
            // Reader and stream are both closed in finally on every path. Close failures are
            // logged and swallowed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogHelper.printStackTrace(e);
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LogHelper.printStackTrace(e);
                }
            }
        }
        // Reached only after a non-IO exception, such as a missing error stream; the caller gets
        // an empty string, not null.
        return "";
    }

    /**
     * Returns null when there is no connection, no old url or no Location header. The header is
     * looked up under both capitalizations. A malformed old url throws MalformedURLException,
     * which readResponse catches as an IOException and turns into an error response.
     */
    static String getRedirectUrl(HttpURLConnection response, String oldUrl) throws MalformedURLException {
        if (response == null || TextUtils.isEmpty(oldUrl)) {
            return null;
        }
        String newUrl = response.getHeaderField("Location");
        if (TextUtils.isEmpty(newUrl)) {
            newUrl = response.getHeaderField("location");
        }
        if (TextUtils.isEmpty(newUrl)) {
            return null;
        }
        if (!newUrl.startsWith("http://") && !newUrl.startsWith("https://")) {
            URL url = new URL(oldUrl);
            // Resolved against the old url, so its port and folder are kept.
            newUrl = new URL(url, newUrl).toString();
        }
        return newUrl;
    }

    /**
     * Only 301, 302 and 307 count. For 303 or 308 no location is recorded.
     */
    static boolean isRedirectStatus(int statusCode) {
        // 307: temporary redirect
        return statusCode == HttpURLConnection.HTTP_MOVED_PERM ||
                statusCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                statusCode == 307;
    }
}
