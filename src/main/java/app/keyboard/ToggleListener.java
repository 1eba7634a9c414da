package app.keyboard;

/**
 * The host that a KeyboardPanel is given.
 */
public interface ToggleListener
{
}
