/*
 * Request methods. HttpClient compares their toString names to decide whether output is enabled.
 */
package com.lorrevio.reunion.hx.http;

public enum HttpMethod {
    POST,
    GET
}
