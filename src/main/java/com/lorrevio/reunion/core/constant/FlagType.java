/*
 * Integer yes and no flags; init treats only YES (1) as enabled.
 */
package com.lorrevio.reunion.core.constant;

public class FlagType {

    public static final int YES = 1;
    public static final int NO = 0;
}
