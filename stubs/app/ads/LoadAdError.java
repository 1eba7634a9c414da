package app.ads;

/**
 * Stand-in for the ad service: the error of an ad that could not be loaded.
 */
public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
