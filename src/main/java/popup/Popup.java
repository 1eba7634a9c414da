package popup;

/**
 * Contract for an overlay popup. {@link OverlayPopup#current} holds the
 * popup that takes back presses.
 */
public interface Popup {

    /** The popup this one rests on, or {@code null} if there is none. */
    Popup getParent();

    /**
     * True from a successful showAt until dismiss, even when the root view is hidden.
     */
    boolean isShowing();

    /** Whether back may dismiss this popup. */
    boolean isDismissible();

    /** Whether this popup becomes the current popup when shown. */
    boolean isExclusive();

    /**
     * Removes the popup from the screen; has no effect when it is not showing.
     */
    void dismiss();

    /** Whether the popup's root view is currently shown on screen. */
    boolean isVisible();
}
