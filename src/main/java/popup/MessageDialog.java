/*
 * Builds a confirmation dialog on the scrim layout from OverlayPopup: a rounded panel, centered
 * vertically, holding a title, a message and a row of Cancel and OK buttons. Either button first
 * dismisses the dialog and then reports OK or CANCEL to the ResultListener. The setters change the
 * text, the OK symbol or whether Cancel is visible. The static showMessage helper builds an
 * info-only dialog with Cancel hidden and shows it at an anchor view.
 */
package popup;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.ColorUtil;
import util.DensityUtils;
import util.Prefs;
import util.Strings;

import widget.SymbolTextButton;
import widget.Symbol;

public class MessageDialog extends OverlayPopup {

	public interface ResultListener {
		void onResult(MessageDialog popup, DialogResult result);
	}

	public enum DialogResult {
		OK,
		CANCEL
	}

	protected final LinearLayout panel;
	protected final TextView titleView;
	protected final TextView messageView;
	protected final SymbolTextButton okButton;
	protected final SymbolTextButton cancelButton;
	private ResultListener listener;

	public MessageDialog(Context context) {
		this(context, LinearLayout.HORIZONTAL);
	}

	public static void showMessage(View anchor, String title, String message) {
		// A null anchor or context returns at once, so no dialog is built and nothing is shown.
		if (anchor == null || anchor.getContext() == null) return;

		MessageDialog dlg = new MessageDialog(anchor.getContext());
		dlg.setTitle(title);
		dlg.setMessage(message);
		dlg.setCancelVisible(false);
		dlg.showAt(anchor);
	}

	/**
	 * Any buttonOrientation value other than LinearLayout.VERTICAL gives a horizontal button row.
	 */
	public MessageDialog(Context context, int buttonOrientation) {
		super(context);

		int gap = DensityUtils.dpToPx(context, 10);
		int halfGap = DensityUtils.dpToPx(context, 5);
		// The theme color fills the panel and colors the button text, while the accent colors the
		// texts and fills the buttons, so the buttons invert the panel's colors.
		int backColor = Prefs.getThemeColor();
		int foreColor = ColorUtil.ACCENT;

		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		titleParams.gravity = Gravity.CENTER_HORIZONTAL;
		titleParams.setMargins(gap, gap, gap, halfGap);

		titleView = new TextView(context);
		titleView.setTextColor(foreColor);
		titleView.setTextSize(21);
		titleView.setLayoutParams(titleParams);

		messageView = new TextView(context);
		messageView.setTextColor(foreColor);
		messageView.setTextSize(17);
		messageView.setPadding(gap + halfGap, halfGap, halfGap, halfGap);

		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		// Each button has weight 1 of the row's weightSum of 2, so in a horizontal row each button
		// takes half the width.
		btnParams.weight = 1;
		btnParams.setMargins(halfGap, gap, halfGap, gap);

		okButton = new SymbolTextButton(context);
		okButton.setBackColor(foreColor);
		okButton.setFontColor(backColor);
		okButton.setText(Strings.get(context, "ok"));
		okButton.setSymbol(Symbol.Check);
		okButton.setLayoutParams(btnParams);
		okButton.setOnClickListener(this::onOkClicked);

		cancelButton = new SymbolTextButton(context);
		cancelButton.setFontColor(backColor);
		cancelButton.setBackColor(foreColor);
		cancelButton.setText(Strings.get(context, "cancel"));
		cancelButton.setSymbol(Symbol.Cancel);
		// Both buttons share this same params instance, so changing it later affects both buttons.
		cancelButton.setLayoutParams(btnParams);
		cancelButton.setOnClickListener(this::onCancelClicked);

		LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		btnLayoutParams.setMargins(halfGap, gap, halfGap, gap);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(buttonOrientation == LinearLayout.VERTICAL
				? LinearLayout.VERTICAL
				: LinearLayout.HORIZONTAL);
		linearLayout.setLayoutParams(btnLayoutParams);
		linearLayout.setWeightSum(2);
		// Cancel is added before OK, so Cancel sits on the left, or on top when the row is
		// vertical.
		linearLayout.addView(cancelButton);
		linearLayout.addView(okButton);

		GradientDrawable backgroundDrawable = new GradientDrawable();
		backgroundDrawable.setColor(backColor);
		backgroundDrawable.setCornerRadius(gap);

		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		panelParams.setMargins(gap, 0, gap, 0);
		// CENTER_VERTICAL centers the panel within the full-size scrim root, with a gap of margin
		// on each side.
		panelParams.addRule(RelativeLayout.CENTER_VERTICAL);

		panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackground(backgroundDrawable);
		panel.setLayoutParams(panelParams);
		panel.setElevation(halfGap);
		panel.addView(titleView);
		panel.addView(messageView);
		panel.addView(linearLayout);

		// The panel becomes a child of the popup root; showAt later attaches that root to the host
		// layout.
		getRootLayout().addView(panel);

	}

	/**
	 * With no listener the result is dropped, but the dialog has still been dismissed.
	 */
	private void notifyResult(DialogResult result) {
		if (listener != null)
			listener.onResult(this, result);
	}

	private void onOkClicked(View view) {
		// Dismissing before notifying clears the shown flag, so a listener can call showAt again
		// on this dialog or on another popup.
		dismiss();
		notifyResult(DialogResult.OK);
	}

	private void onCancelClicked(View view) {
		dismiss();
		notifyResult(DialogResult.CANCEL);
	}

	public void setOkSymbol(Symbol symbol) {
		okButton.setSymbol(symbol);
	}

	public void setOkText(String text) {
		okButton.setText(text);
	}

	public void setResultListener(ResultListener listener) {
		this.listener = listener;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * Delegates unchanged; the override only makes the protected superclass method public for
	 * callers outside the hierarchy.
	 */
	@Override
	public void showAt(View reference) {
		super.showAt(reference);
	}

	public void setCancelVisible(boolean visible) {
		// INVISIBLE rather than GONE keeps Cancel's half of the row, so OK stays in the right
		// half.
		cancelButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}
}
