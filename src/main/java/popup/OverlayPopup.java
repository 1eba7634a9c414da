package popup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import util.DensityUtils;

import widget.Symbol;
import widget.IconButton;

/**
 * Base for the app's popups. The popup is a full-size scrim layout added to
 * the outermost RelativeLayout below the content frame of the reference view.
 *
 * <ul>
 *   <li>{@link #exclusive} — when shown, the popup becomes {@link #current}.</li>
 *   <li>{@link #dismissible} — back may dismiss the popup.</li>
 * </ul>
 */
public abstract class OverlayPopup implements Popup {

	// The popup that receives back presses.
	public static Popup current;

	protected final Context context;
	private final RelativeLayout root;
	protected ViewGroup host;
	private int scrimColor = Color.argb(153, 93, 93, 93);
	private boolean shown = false;
	private boolean exclusive = true;
	private boolean dismissible = true;

	private IconButton closeButton;
	private VisibilityListener visibilityListener;

	protected OverlayPopup(Context context) {
		super();
		this.context = context;

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		);

		root = new RelativeLayout(context);
		root.setBackgroundColor(scrimColor);
		root.setLayoutParams(params);
		// Clickable so touches on the scrim are consumed and do not reach views below it.
		root.setClickable(true);
	}

	/**
	 * Walks up from the reference view and keeps the outermost RelativeLayout met before the
	 * content frame is reached, so the scrim covers as much of the screen as it can. Returns null
	 * when no RelativeLayout lies on that path.
	 */
	private RelativeLayout findHostLayout(View from) {
		View v = from;
		RelativeLayout layout = (v instanceof RelativeLayout) ? (RelativeLayout) v : null;
		
		while (v != null) {
			ViewParent parent = v.getParent();
			v = (parent instanceof View) ? (View) parent : null;
			// The content frame is matched by its toString text, so layouts at or above it are
			// never used as the host.
			if (v == null || v.toString().contains("ContentFrameLayout")) break;
			if (v instanceof RelativeLayout) layout = (RelativeLayout) v;
		}

		return layout;
	}

	private void onCloseClicked(View view) {
		dismiss();
	}

	/**
	 * Handles a back press. Returns true when no shown, visible, exclusive
	 * popup is current; otherwise dismisses its showing parent, or the popup
	 * itself if it is dismissible, and returns false.
	 */
	public static boolean handleBackPress() {
		// Returning true lets the caller run its own back handling; a hidden or non-exclusive
		// current popup never blocks back.
		if (current == null || !current.isShowing() || !current.isExclusive() || !current.isVisible())
			return true;

		// A child popup whose parent is still showing closes the parent instead of itself, even
		// when the child is not dismissible.
		if (current.getParent() != null && current.getParent().isShowing() && current.isVisible())
			current.getParent().dismiss();
		else if (current.isDismissible())
			current.dismiss();

		return false;
	}

	private void notifyVisibilityChanged() {
		if (visibilityListener != null)
			visibilityListener.onVisibilityChanged(shown);
	}

	/** Returns null by default: no parent popup. */
	@Override public Popup getParent() { return null; }

	@Override public boolean isShowing() { return shown; }

	@Override public boolean isDismissible() { return dismissible; }

	@Override public boolean isExclusive() { return exclusive; }

	@Override public void dismiss() {
		// Guards against a second dismiss, and against a root that was already detached by other
		// means.
		if (shown && root.getParent() != null) {
			shown = false;
			((ViewGroup) root.getParent()).removeView(root);
			// Only clear the static slot when it still points at this popup, so a newer exclusive
			// popup stays current.
			if (this == current)
				current = null;
			notifyVisibilityChanged();
		}
	}

	@Override public boolean isVisible() { return root.isShown(); }

	protected void addCloseButton() {
		if (closeButton == null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			closeButton = new IconButton(context);
			closeButton.setSymbol(Symbol.Cancel);
			closeButton.setSize(DensityUtils.dpToPx(context, 50));
			closeButton.setLayoutParams(params);
			closeButton.setOnClickListener(this::onCloseClicked);
			
			root.addView(closeButton);
		}
	}

	protected RelativeLayout getRootLayout() { return root; }

	protected void setScrimColor(int color) {
		scrimColor = color;
		root.setBackgroundColor(color);
	}

	public void setDismissible(boolean dismissible) { this.dismissible = dismissible; }

	public void setExclusive(boolean exclusive) { this.exclusive = exclusive; }

	public void setVisibilityListener(VisibilityListener listener) {
		visibilityListener = listener;
	}

	protected void showAt(View reference) {
		// Showing twice is ignored; the root can have only one parent.
		if (!shown && root.getParent() == null) {
			ViewGroup hostLayout = findHostLayout(reference);
			// With no host layout the popup stays not shown and current is left unchanged.
			if (hostLayout == null) return;
			shown = true;
			host = hostLayout;
			host.addView(root);
			// The newest exclusive popup replaces any earlier current one without dismissing it.
			if (exclusive) current = this;
			notifyVisibilityChanged();
		}
	}
}
