package app.ads;

/**
 * Stand-in for the ad service: told about a banner's loading.
 */
public abstract class AdListenerBase {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
