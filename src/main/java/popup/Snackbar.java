/*
 * A non-exclusive OverlayPopup with a transparent scrim, holding one rounded, theme-coloured
 * message bubble pinned near the bottom. show builds it from the anchor's context, shows it at the
 * anchor, and posts dismiss on the main looper after the duration, two seconds by default.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.ColorUtil;
import util.DensityUtils;
import util.Prefs;

import widget.Symbol;

/**
 * A short message at the bottom of the screen that goes away by itself; it never blocks back.
 */
public class Snackbar extends OverlayPopup {

	private Snackbar(Context context, String message, Symbol symbol) {
		super(context);
		setExclusive(false);
		setScrimColor(Color.TRANSPARENT);
		// The root is made non-clickable, so it does not take taps itself.
		getRootLayout().setClickable(false);

		// The gap is 10 dp in pixels, and everything below is sized from it. At density 2 it is 20
		// px, giving a corner radius of 10, a bottom margin of 120 and an elevation of 10.
		int gap = DensityUtils.dpToPx(context, 10);

		GradientDrawable background = new GradientDrawable();
		background.setColor(Prefs.getThemeColor());
		background.setCornerRadius(gap / 2f);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The bottom margin is six gaps, which lifts the bubble well above the bottom edge.
		params.setMargins(gap, gap, gap, gap * 6);

		TextView textView = new TextView(context);
		// The symbol's glyph comes first, followed by two spaces and then the message.
		textView.setText(symbol.glyph + "  " + message);
		textView.setTextColor(ColorUtil.FOREGROUND);
		textView.setTextSize(17);
		textView.setPadding(gap, gap, gap, gap);
		textView.setBackground(background);
		textView.setElevation(gap / 2f);
		textView.setLayoutParams(params);
		getRootLayout().addView(textView);
	}

	public static void show(View anchor, String message, Symbol symbol) {
		show(anchor, message, symbol, 2000);
	}

	/** Shows the message over the anchor's screen for the given milliseconds. */
	public static void show(View anchor, String message, Symbol symbol, int duration) {
		Snackbar snackbar = new Snackbar(anchor.getContext(), message, symbol);
		snackbar.showAt(anchor);
		// Dismissal is posted to the main looper whatever thread show is called from. Nothing here
		// cancels it, so the message stays for the full duration.
		new Handler(Looper.getMainLooper()).postDelayed(snackbar::dismiss, duration);
	}
}
