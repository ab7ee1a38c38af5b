/*
 * Integer codes for three ways of closing: close, back and skip.
 */
package com.lorrevio.reunion.core.constant;

public class CloseType {
    public static final int CLOSE = 0;
    public static final int BACK = 1;
    public static final int SKIP = 2;
}
