package com.unity3d;

import android.content.Context;

/**
 * The game's resource ids by name, under the app's package.
 */
public class Tools {

    private static int getId(Context context, String name, String type) {
        // MyWebView.InitInfo may ask before any web dialog holds the game's activity.
        Context c = context != null ? context : UnityAndroidActivity.instance;
        return c.getResources().getIdentifier(name, type, c.getPackageName());
    }

    public static int getID(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getDrawable(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStyle(Context context, String name) {
        return getId(context, name, "style");
    }
}
