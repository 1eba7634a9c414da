package util;

import android.content.Context;

/**
 * Looks up string resources by their name.
 */
public final class Strings {
    private Strings() {
    }

    public static String get(Context context, String name) {
        // An unknown name gives identifier 0, and getString then throws
        // Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
