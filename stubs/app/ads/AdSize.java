package app.ads;

import android.content.Context;

import util.DensityUtils;

/**
 * Stand-in for the ad service: the size of a banner, in dp.
 */
public final class AdSize {
    public static final AdSize BANNER_SIZE = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight(Context context) {
        return DensityUtils.dpToPx(context, height);
    }
}
