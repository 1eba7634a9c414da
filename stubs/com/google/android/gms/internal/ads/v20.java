package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ads.AdRequestProvider;
import app.ads.LoadAdError;
import app.ads.load.AdLoadCallback;
import app.ads.load.InterstitialAd;

/**
 * Stand-in for the ad service: the interstitial loader. It hands the callback an ad, or a
 * LoadAdError when there is no ad unit id, on the main thread.
 */
public final class v20 {
    private final String adUnitId;

    public v20(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void f(AdRequestProvider request, AdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError("No ad unit id"));
            } else {
                callback.onInterstitialLoaded(new InterstitialAd());
            }
        });
    }
}
