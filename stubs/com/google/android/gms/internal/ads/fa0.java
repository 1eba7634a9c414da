package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad service: its error reporter, which logs.
 */
public final class fa0 {
    private static final fa0 instance = new fa0();

    public static fa0 c(Context context) {
        return instance;
    }

    public void a(Throwable error, String where) {
        Log.w("Ads", where, error);
    }
}
