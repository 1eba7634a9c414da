package app.paywall;

import app.keyboard.KeyboardHost;

/**
 * Wrapper per collegare un [PaywallScreen] al [KeyboardHost] richiesto dal [KeyboardPanel].
 */
public final class ScreenHolder implements KeyboardHost {
    /**
     * Holds the screen so the keyboard panel can reach it through KeyboardHost.
     */
    public final PaywallScreen host;
    public ScreenHolder(PaywallScreen host) {
        this.host = host;
    }
}
