package app.support;

/**
 * Told when the soft keyboard opens or closes.
 */
public interface KeyboardListener {
    /**
     * visible is true when the keyboard opens and false when it closes.
     */
    void onKeyboardVisibilityChanged(boolean visible);
}
