/*
 * String helpers that split on a single character and strip leading whitespace.
 */
package util;

import java.util.ArrayList;

/**
 * String helpers.
 */
public final class TextUtils {
    private TextUtils() {
    }

    /** Splits at every separator, keeping empty fields. */
    public static String[] split(String text, char separator) {
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        // Each pass takes the field before the next separator, so "a,,b" gives "a", "", "b".
        for (int i = text.indexOf(separator); i >= 0; i = text.indexOf(separator, start)) {
            parts.add(text.substring(start, i));
            start = i + 1;
        }
        // The rest after the last separator is always added, so a trailing separator ends in an
        // empty field and "" gives one empty element.
        parts.add(text.substring(start));
        return parts.toArray(new String[0]);
    }

    public static String trimLeading(String text) {
        int i = 0;
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) i++;
        return text.substring(i);
    }
}
