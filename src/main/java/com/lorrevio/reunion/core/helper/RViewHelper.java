package com.lorrevio.reunion.core.helper;

/**
 * Resource ids by name, read from the R class of the package set at init, so no Context is needed.
 * A name that the package does not hold gives 0.
 */
public class RViewHelper {
    private static String packageName;

    public static void setPackageName(String name) {
        packageName = name;
    }

    private static int getIdByName(String type, String name) {
        try {
            return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
        } catch (Exception e) {
            LogHelper.error(String.format("resource %s/%s not found in %s !", type, name, packageName));
            return 0;
        }
    }

    public static int getLayoutIdByName(String name) {
        return getIdByName("layout", name);
    }

    public static int getViewIdByName(String name) {
        return getIdByName("id", name);
    }

    public static int getStringIdByName(String name) {
        return getIdByName("string", name);
    }

    public static int getStyleIdByName(String name) {
        return getIdByName("style", name);
    }

    public static int getAnimIdByName(String name) {
        return getIdByName("anim", name);
    }

    public static int getDrawableIdByName(String name) {
        return getIdByName("drawable", name);
    }
}
