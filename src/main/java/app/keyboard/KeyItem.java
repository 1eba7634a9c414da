/*
 * Shared contract letting the panel find and update either button kind.
 */
package app.keyboard;

import widget.Symbol;

public interface KeyItem
{
	Object getTag();
	Symbol getSymbol();
	
	void setSymbol(Symbol symbol);
	void setText(String text);
	void setEnabled(boolean value);
}
