package app.ads.load;

import android.app.Activity;
import android.content.Context;

import app.ads.AdRequestProvider;
import app.ads.FullScreenCallback;

/**
 * Stand-in for the ad service: a full-screen ad. It is loaded off the main thread through
 * AdLoadTask, and showing it reports it shown and then dismissed at once.
 */
public class InterstitialAd {
    private FullScreenCallback callback;

    public InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequestProvider request, AdLoadCallback callback) {
        new Thread(new AdLoadTask(context, adUnitId, request, callback), "interstitial-load").start();
    }

    public void setFullScreenContentCallback(FullScreenCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }
}
