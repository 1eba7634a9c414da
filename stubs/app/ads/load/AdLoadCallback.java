package app.ads.load;

import app.ads.LoadAdError;

/**
 * Stand-in for the ad service: told on the main thread how an interstitial load ended.
 */
public abstract class AdLoadCallback {
    public abstract void onInterstitialLoaded(InterstitialAd ad);

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
