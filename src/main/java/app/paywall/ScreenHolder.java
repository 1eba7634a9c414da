package app.paywall;

import app.keyboard.ToggleListener;

/**
 * Wrapper that connects a [PaywallScreen] to the [ToggleListener] that the [KeyboardPanel] takes.
 */
public final class ScreenHolder implements ToggleListener {
    /**
     * Holds the screen so the keyboard panel can reach it through ToggleListener.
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
