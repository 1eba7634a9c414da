package consent;

import android.app.Activity;

/**
 * Stand-in for the consent service. It offers no consent form, as outside the regions that ask for
 * one; only a test's own call can make it offer one. Its form closes at once without an error.
 */
public final class ConsentService {
    public interface FormListener {
        void onFormDismissed(ConsentError error);
    }

    private static boolean formAvailable;

    private ConsentService() {
    }

    public static boolean isFormAvailable() {
        return formAvailable;
    }

    public static void showForm(Activity activity, FormListener listener) {
        listener.onFormDismissed(formAvailable ? null : new ConsentError("No consent form is available"));
    }

    /** For tests only. */
    public static void setFormAvailable(boolean value) {
        formAvailable = value;
    }
}
