package consent;

/**
 * Stand-in for the consent service: an error of the consent form.
 */
public class ConsentError {
    private final String message;

    public ConsentError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
