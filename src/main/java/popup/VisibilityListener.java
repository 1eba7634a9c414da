package popup;

/** Notified when a popup is shown or dismissed. */
public interface VisibilityListener {
	
	/**
	 * Receives the new shown state: true after showAt, false after dismiss.
	 */
	void onVisibilityChanged(boolean isVisible);

}
