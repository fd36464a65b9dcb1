/*
 * Maps a resource name to its generated id at run time, with one helper per resource type, so
 * layouts, views, styles and strings can be found by their string names.
 */
package com.dalvilix.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package; 0 when there is none.
 */
public class ResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    /**
     * getIdentifier looks only in this app's package; a name not found there, such as
     * getLayoutId(ctx, "nope"), yields 0, which is never a valid resource id.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
