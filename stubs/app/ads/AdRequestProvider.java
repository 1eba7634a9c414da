package app.ads;

/**
 * Stand-in for the ad service: a request for an ad; it carries no targeting.
 */
public class AdRequestProvider {
    private AdRequestProvider() {
    }

    /** The request as the loader sends it. */
    public AdRequestProvider createRequest() {
        return this;
    }

    public static class Builder {
        public AdRequestProvider build() {
            return new AdRequestProvider();
        }
    }
}
