package app.keyboard;

/**
 * The host that a KeyboardPanel is given; told each time the panel opens or closes.
 */
public interface ToggleListener
{
	/**
	 * expanded is true when the panel has just opened, false when it has closed.
	 */
	void onToggle(boolean expanded);
}
