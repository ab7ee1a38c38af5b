/*
 * Landscape and portrait orientations with integer codes 1 and 2.
 */
package com.lorrevio.reunion.core.constant;

public enum Orientation {

    LAND(1),    //横屏
    PORT(2);    //竖屏

    private int orientation;

    Orientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Only 1 maps to LAND; any other value, such as 0 or 5, falls back to PORT.
     */
    public static Orientation getValue(int orientation) {
        return LAND.getOrientation() == orientation ? LAND : PORT;
    }

    public int getOrientation() {
        return orientation;
    }
}
