package util;

import android.graphics.Color;

/**
 * Fixed colours of the app and small colour helpers.
 */
public final class ColorUtil {
    /** Transparent: buttons and rows show what lies beneath them. */
    public static final int BACKGROUND = Color.TRANSPARENT;
    /** Icons and text on the theme colour. */
    public static final int FOREGROUND = Color.WHITE;
    public static final int PRESSED_BACKGROUND = Color.argb(70, 0, 0, 0);
    public static final int ACCENT = Color.rgb(255, 213, 79);
    public static final int SURFACE = Color.WHITE;
    public static final int FIELD_BACKGROUND = Color.rgb(245, 245, 245);
    public static final int TEXT = Color.rgb(20, 20, 20);
    public static final int SCRIM_COLOR = Color.argb(90, 0, 0, 0);
    public static final int LABEL_COLOR = Color.WHITE;
    public static final int ACTIVE_COLOR = Color.rgb(229, 57, 53);
    public static final int DISABLED_COLOR = Color.rgb(158, 158, 158);

    private ColorUtil() {
    }

    /**
     * Keeps the red, green and blue of color and replaces only its alpha, which runs 0..255. So
     * withAlpha(128, Color.RED) is half-transparent red.
     */
    public static int withAlpha(int alpha, int color) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Moves each channel towards white by factor (0..1), or towards black when factor is negative.
     */
    public static int tint(int color, float factor) {
        return Color.argb(Color.alpha(color), tintChannel(Color.red(color), factor),
                tintChannel(Color.green(color), factor), tintChannel(Color.blue(color), factor));
    }

    /**
     * Factor must stay within -1..1 to keep the channel within 0..255. A channel of 100 at 0.5
     * gives 178 (100 + 155 × 0.5 = 177.5, rounded); at -0.5 it gives 50.
     */
    private static int tintChannel(int channel, float factor) {
        return Math.round(factor >= 0 ? channel + (255 - channel) * factor : channel * (1 + factor));
    }

    /** The colour at the given opacity (0..1). */
    public static int fadeColor(int color, float opacity) {
        // Opacity 0.5 gives alpha 128, since 255 × 0.5 = 127.5 rounds up. Opacity 0 is fully
        // transparent and 1 is opaque.
        return withAlpha(Math.round(255 * opacity), color);
    }
}
