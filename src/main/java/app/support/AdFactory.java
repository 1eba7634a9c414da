package app.support;

/**
 * Supplies the ad unit ids of the banner and the interstitial ad.
 */
public interface AdFactory {
    /**
     * MainActivity returns fixed ids and registers itself through PaywallScreen.setAdFactory.
     */
    String bannerUnitId();

    String interstitialUnitId();
}
