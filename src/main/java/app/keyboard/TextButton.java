/*
 * Draws a full-width horizontal row with an icon glyph followed by a label, used in the expanded
 * pane. Like SymbolButton, it recolors itself on press and release without consuming the touch,
 * and it implements KeyItem so the panel can find and update it by tag. Colors come from Prefs at
 * construction.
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

public class TextButton extends LinearLayout implements KeyItem
{
	private final int normalBackground = ColorUtil.BACKGROUND;
	private final int normalTextColor = ColorUtil.withAlpha(180, Prefs.getTextColor());
	private final int disabledTextColor = ColorUtil.withAlpha(80, Prefs.getTextColor());
	private final int pressedBackground = ColorUtil.withAlpha(120, Prefs.getAccentColor());
	private final int pressedTextColor = Prefs.getBaseColor();

	private final TextView symbolView;
	private final TextView textView;
	private Symbol symbol;

	public TextButton(Context context)
	{
		super(context);

		this.setClickable(true);
		this.setBackgroundColor(normalBackground);
		this.setOrientation(HORIZONTAL);

		int baseSize = DensityUtils.dpToPx(context, 42);
		int margin = DensityUtils.dpToPx(context, 5);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		// The glyph gets 20dp (four times 5dp) on each side and 5dp above and below.
		lp.setMargins(margin * 2 * 2, margin, margin * 2 * 2, margin);

		this.symbolView = new TextView(context);
		this.symbolView.setGravity(Gravity.CENTER);
		// Dropping font padding keeps the glyph's box tight, so it centers vertically against the
		// label.
		this.symbolView.setIncludeFontPadding(false);
		this.symbolView.setLayoutParams(lp);
		// Both sizes are pixels derived from 42dp: the glyph is that value over 1.5 and the label
		// over 2, which at 3x density gives 84px and 63px.
		this.symbolView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize / 1.5f);
		this.symbolView.setTypeface(IconButton.getTypeface(context));
		this.symbolView.setTextColor(normalTextColor);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		lp2.gravity = Gravity.CENTER_VERTICAL;

		this.textView = new TextView(context);
		this.textView.setLayoutParams(lp2);
		this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize / 2f);
		this.textView.setTextColor(normalTextColor);

		this.addView(this.symbolView);
		this.addView(this.textView);

		this.setOnTouchListener((v, e) -> { return handleTouch(v, e); });
	}

	private boolean handleTouch(View v, MotionEvent e)
	{
		// Returning false after recoloring leaves click handling to the view, so onButtonClick
		// still runs.
		updateTouchState(e);
		return false;
	}

	private void updateTouchState(MotionEvent e)
	{
		if(e.getAction() == MotionEvent.ACTION_DOWN)
		{
			this.setBackgroundColor(pressedBackground);
			this.symbolView.setTextColor(pressedTextColor);
			this.textView.setTextColor(pressedTextColor);
		}
		else if(e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL)
		{
			// Release and cancel both restore the normal look, so a cancelled gesture does not
			// leave the button highlighted.
			this.symbolView.setTextColor(normalTextColor);
			this.textView.setTextColor(normalTextColor);

			this.setBackgroundColor(normalBackground);
		}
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
		// Disabling dims only the text, to alpha 80; enabling restores alpha 180 even in the
		// middle of a press.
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
