/*
 * Draws a vertical key with an icon glyph over a small label, used in the main bar. Touch events
 * only switch it between normal and pressed colors and are never consumed, so click listeners
 * still fire. Colors are read from Prefs once at construction, so later preference changes affect
 * only new buttons.
 */
package app.keyboard;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.ColorUtil;
import util.DensityUtils;
import util.Prefs;

import widget.IconButton;
import widget.Symbol;

public class SymbolButton extends LinearLayout implements KeyItem
{
	private final int normalBackground = ColorUtil.BACKGROUND;
	/**
	 * Alpha is 180 of 255 for normal text, 80 for disabled text and 120 for the pressed
	 * background.
	 */
	private final int normalTextColor = ColorUtil.withAlpha(180, Prefs.getTextColor());
	private final int disabledTextColor = ColorUtil.withAlpha(80, Prefs.getTextColor());
	private final int pressedBackground = ColorUtil.withAlpha(120, Prefs.getAccentColor());
	private final int pressedTextColor = Prefs.getBaseColor();

	private final TextView symbolView;
	private final TextView textView;
	private Symbol symbol;

	public SymbolButton(Context context)
	{
		super(context);

		this.setClickable(true);
		this.setBackgroundColor(normalBackground);
		this.setOrientation(VERTICAL);
		
		int baseSize = DensityUtils.dpToPx(context, 42);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;

		this.symbolView = new TextView(context);
		this.symbolView.setGravity(Gravity.CENTER);
		this.symbolView.setLayoutParams(lp);
		// Glyph size is 42dp in pixels divided by 1.75; at 3x density that is 126px, giving a 72px
		// glyph in a 126px square.
		this.symbolView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize / 1.75f);
		this.symbolView.setWidth(baseSize);
		this.symbolView.setHeight(baseSize);
		this.symbolView.setTypeface(IconButton.getTypeface(context));
		this.symbolView.setTextColor(normalTextColor);
		this.addView(this.symbolView);
		
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		lp2.gravity = Gravity.CENTER_HORIZONTAL;

		this.textView = new TextView(context);
		this.textView.setGravity(Gravity.CENTER);
		this.textView.setLayoutParams(lp2);
		// The label size is in scaled pixels, unlike the glyph's pixel size, and the label wraps
		// to at most two lines.
		this.textView.setTextSize(11f);
		this.textView.setMaxLines(2);
		this.textView.setTextColor(normalTextColor);
		this.addView(this.textView);

		this.setOnTouchListener((v, e) -> { return handleTouch(v, e); });
	}

	private boolean handleTouch(View v, MotionEvent e)
	{
		if (e.getAction() == MotionEvent.ACTION_DOWN)
		{
			this.setBackgroundColor(pressedBackground);
			this.symbolView.setTextColor(pressedTextColor);
			this.textView.setTextColor(pressedTextColor);
		}
		else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL)
		{
			this.setBackgroundColor(normalBackground);
			this.symbolView.setTextColor(normalTextColor);
			this.textView.setTextColor(normalTextColor);
		}

		// Returning false lets the view's own touch handling run, so clicks still reach
		// onButtonClick.
		return false;
	}
	
	@Override
	public Symbol getSymbol()
	{
		return symbol;
	}

	@Override
	public void setSymbol(Symbol symbol)
	{
		this.symbol = symbol;
		// The symbol must be non-null, since its glyph is read directly.
		this.symbolView.setText(symbol.glyph);
	}

	@Override
	public void setText(String text)
	{
		this.textView.setText(text);
	}
	
	@Override
	public void setEnabled(boolean value)
	{
		super.setEnabled(value);
		// Disabling dims only the text; enabling restores the normal text color even in the middle
		// of a press.
		if (value)
		{
			this.symbolView.setTextColor(normalTextColor);
			this.textView.setTextColor(normalTextColor);
		}
		else
		{
			this.symbolView.setTextColor(disabledTextColor);
			this.textView.setTextColor(disabledTextColor);
		}
	}
}
