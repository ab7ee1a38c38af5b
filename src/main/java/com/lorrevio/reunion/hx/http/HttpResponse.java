/*
 * Plain result holder that HttpClient fills. toString prints every field, with the exception's
 * message or empty text when there is no exception.
 */
package com.lorrevio.reunion.hx.http;

import java.util.Locale;

public class HttpResponse {
    public int code;
    public String result;
    public String errorMsg;
    public Exception exception;
    public String location;

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "code:%d\nresult:%s\nlocation:%s\nerrorMsg:%s\nexception:%s",
                code, result, location, errorMsg, (exception == null ? "" : exception.getMessage()));
    }
}
