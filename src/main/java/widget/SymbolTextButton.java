/*
 * A horizontal, clickable row that shows a glyph view and then a label view on one rounded
 * GradientDrawable. The glyph view stays gone until setSymbol, so a button without a symbol shows
 * only its label. The size and colour setters change both children together; the defaults are 17
 * sp text, the Prefs theme colour as fill and the fixed foreground colour for text.
 */
package widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.ColorUtil;
import util.DensityUtils;
import util.Prefs;

/**
 * A button with a symbol's glyph then a label, on a rounded background.
 */
public class SymbolTextButton extends LinearLayout {
    private final GradientDrawable shape = new GradientDrawable();
    private final TextView symbolView;
    private final TextView textView;

    public SymbolTextButton(Context context) {
        super(context);
        // One value sets all four paddings, the gap after the glyph and, halved, the corner
        // radius: at density 2.0 that is 20 px padding and a 10 px radius.
        int padding = DensityUtils.dpToPx(context, 10);

        shape.setCornerRadius(padding / 2f);
        setBackground(shape);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(padding, padding, padding, padding);
        setClickable(true);

        symbolView = new TextView(context);
        symbolView.setTypeface(IconButton.getTypeface(context));
        symbolView.setPadding(0, 0, padding, 0);
        // GONE rather than invisible, so the glyph and its right padding take no space until
        // setSymbol.
        symbolView.setVisibility(GONE);
        addView(symbolView);

        textView = new TextView(context);
        addView(textView);

        // Called only after both children exist, because these setters change both text views.
        setTextSize(17);
        setBackColor(Prefs.getThemeColor());
        setFontColor(ColorUtil.FOREGROUND);
    }

    public void setSymbol(Symbol symbol) {
        symbolView.setText(symbol.glyph);
        symbolView.setVisibility(VISIBLE);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextSize(float size) {
        symbolView.setTextSize(size);
        textView.setTextSize(size);
    }

    public void setBackColor(int color) {
        shape.setColor(color);
    }

    public void setFontColor(int color) {
        symbolView.setTextColor(color);
        textView.setTextColor(color);
    }
}
