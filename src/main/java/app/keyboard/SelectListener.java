/*
 * Callback told which item was tapped, with its tag as a string.
 */
package app.keyboard;

public interface SelectListener
{
	void onSelect(KeyItem item, String tag);
}
