package app.paywall;

import app.keyboard.ToggleListener;

/**
 * Wrapper per collegare un [PaywallScreen] al [ToggleListener] richiesto dal [KeyboardPanel].
 */
public final class ScreenHolder implements ToggleListener {
    /**
     * Holds the screen so the keyboard panel can reach it through KeyboardHost.
     */
    public final PaywallScreen host;
    public ScreenHolder(PaywallScreen host) {
        this.host = host;
    }

    /** The screen takes no action of its own when its keyboard panel opens or closes. */
    @Override
    public void onToggle(boolean expanded) {
    }
}
