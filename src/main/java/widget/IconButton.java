/*
 * A round, clickable text view that draws one glyph over an oval GradientDrawable and swaps
 * between a normal and a pressed colour pair. Every colour setter and each change of pressed state
 * goes through applyColors, which reads isPressed to pick both the text colour and the oval's
 * fill. The defaults read the Prefs text colour once, when the button is built, so a later theme
 * change reaches an existing button only through its setters.
 */
package widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import util.ColorUtil;
import util.Prefs;

/**
 * A round button showing a symbol's glyph; it takes its pressed colours while pressed.
 */
public class IconButton extends TextView {
    private final GradientDrawable shape = new GradientDrawable();
    private int foreground = Prefs.getTextColor();
    private int background = ColorUtil.BACKGROUND;
    /**
     * Field initialisers run in order, so this copies the text colour set just above; until
     * setPressedForeground is called, pressing changes only the fill.
     */
    private int pressedForeground = foreground;
    /**
     * The pressed fill is the text colour at alpha 60 of 255.
     */
    private int pressedBackground = ColorUtil.withAlpha(60, Prefs.getTextColor());

    public IconButton(Context context) {
        super(context);
        shape.setShape(GradientDrawable.OVAL);
        // super is called because this class has its own setBackground(int); the one shape is kept
        // so applyColors can recolour it in place.
        super.setBackground(shape);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        setTypeface(getTypeface(context));
        setClickable(true);
        // Needed here because the setters, which also apply colours, only run after construction.
        applyColors();
    }

    public static Typeface getTypeface(Context context) {
        return Typeface.DEFAULT;
    }

    public void setSymbol(Symbol symbol) {
        setText(symbol.glyph);
    }

    /** Makes the button size px square, the glyph half as high. */
    public void setSize(int size) {
        setWidth(size);
        setHeight(size);
        // The glyph is half the button's size: a 48 px button gets 24 px text.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 2f);
    }

    public void setForeground(int color) {
        foreground = color;
        applyColors();
    }

    public void setBackground(int color) {
        background = color;
        applyColors();
    }

    public void setPressedForeground(int color) {
        pressedForeground = color;
        applyColors();
    }

    public void setPressedBackground(int color) {
        pressedBackground = color;
        applyColors();
    }

    @Override
    public void setPressed(boolean pressed) {
        // The state is stored first, so isPressed inside applyColors already returns the new
        // value.
        super.setPressed(pressed);
        applyColors();
    }

    private void applyColors() {
        setTextColor(isPressed() ? pressedForeground : foreground);
        shape.setColor(isPressed() ? pressedBackground : background);
    }
}
