/*
 * Wraps one private SharedPreferences file in static getters and setters. init must run before any
 * other call: every method reads the static field it sets, and until then that field is null.
 * Writes use apply, so a following get sees the new value at once while the disk write finishes
 * later. The base and text colours are not stored but derived from the dark-theme flag, and the
 * accent colour is just the stored theme colour.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * The app's preferences in SharedPreferences behind static calls; the start calls init first.
 * The base and text colours follow the dark-theme flag.
 */
public final class Prefs {
    private static SharedPreferences prefs;

    private Prefs() {
    }

    public static void init(Context context) {
        // The application context is kept, so the stored preferences do not hold on to the
        // activity that called init.
        prefs = context.getApplicationContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static boolean isDarkTheme() {
        return getBoolean("darkTheme", false);
    }

    public static void setDarkTheme(boolean value) {
        putBoolean("darkTheme", value);
    }

    /** The colour the user picked for bars and panels. */
    public static int getThemeColor() {
        // Falls back to a fixed default until setThemeColor stores a colour.
        return getInt("themeColor", Color.rgb(26, 115, 232));
    }

    public static void setThemeColor(int color) {
        putInt("themeColor", color);
    }

    /** Headings, links and highlights take the theme colour. */
    public static int getAccentColor() {
        return getThemeColor();
    }

    /** The screen background. */
    public static int getBaseColor() {
        return isDarkTheme() ? Color.rgb(33, 33, 33) : Color.rgb(250, 250, 250);
    }

    public static int getTextColor() {
        return isDarkTheme() ? Color.rgb(235, 235, 235) : Color.rgb(33, 33, 33);
    }

    public static int secondaryColor() {
        // The current text colour at alpha 180 of 255, about 71 percent opaque, so it follows the
        // dark-theme flag like getTextColor.
        return ColorUtil.withAlpha(180, getTextColor());
    }

    public static float getFontSize() {
        // Stored as a float and written only by setFontSize; the default is 18 while nothing is
        // stored.
        return prefs.getFloat("fontSize", 18);
    }

    public static void setFontSize(float size) {
        prefs.edit().putFloat("fontSize", size).apply();
    }

    public static boolean isSortAsc() {
        return getBoolean("sortAsc", false);
    }

    public static void setSortAsc(boolean value) {
        putBoolean("sortAsc", value);
    }

    public static boolean isPremium() {
        return getBoolean("premium", false);
    }

    public static void setPremium(boolean value) {
        putBoolean("premium", value);
    }
}
