package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad service: the active-view tracker of one ad view.
 */
public class fx0 {
    tm0 view;
    boolean tracking;

    public void e(tm0 view) {
        this.view = view;
    }

    public void b() {
        tracking = true;
    }

    public void a() {
        tracking = false;
    }
}
