package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad service: an event listener bound to one ad view.
 */
public final class hl1 {
    final tm0 view;

    public hl1(tm0 view) {
        this.view = view;
    }
}
