package app.ads;

/**
 * Stand-in for the ad service: an error of the ad service, with its message.
 */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
