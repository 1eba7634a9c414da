package util;

import android.app.Activity;
import android.content.Context;

import consent.ConsentError;
import consent.ConsentService;

/**
 * Asks the consent service whether a privacy consent form is offered, and shows it.
 */
public class ConsentManager {
    public interface FormListener {
        void onFormClosed(ConsentError error);
    }

    private static ConsentManager instance;

    private ConsentManager() {
    }

    /**
     * One instance serves the whole app, and the context is not used. Synchronized so two threads
     * cannot each create one.
     */
    public static synchronized ConsentManager getInstance(Context context) {
        if (instance == null) instance = new ConsentManager();
        return instance;
    }

    public boolean isFormAvailable() {
        return ConsentService.isFormAvailable();
    }

    /** Shows the form; the listener gets null when it closed normally. */
    public void showForm(Activity activity, FormListener listener) {
        // The method reference is taken here, so a null listener throws at once, not when the form
        // closes.
        ConsentService.showForm(activity, listener::onFormClosed);
    }
}
