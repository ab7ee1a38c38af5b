/*
 * Deprecated integer orientation codes with the same values as the Orientation enum.
 */
package com.lorrevio.reunion.core.constant;

@Deprecated
public class ScreenOrientation {

    public static final int LAND = 1;
    public static final int PORT = 2;
}
