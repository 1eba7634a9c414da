/*
 * Builds a rounded search bar from a single-line text field and a clear button, which can be added
 * to a RelativeLayout and removed again as a Popup. Each edit reports the full query to the text
 * listener and toggles the clear button's visibility. attachTo and dismiss flip the attached flag
 * and tell the visibility listener. attachTo also records the bar in a static slot that
 * dismissActive inspects, so a back or outside action can close whichever bar was attached last.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import popup.Popup;
import popup.VisibilityListener;

import util.ColorUtil;
import util.DensityUtils;
import util.Prefs;
import util.Strings;

import widget.IconButton;
import widget.Symbol;

public class SearchBarView implements Popup {
    /**
     * Holds the last bar passed through attachTo and is never cleared, so after dismissal it stays
     * set but reports isShowing false, which dismissActive treats as nothing to close.
     */
    private static Popup activeSearch;

    private final EditText searchField;
    private final IconButton clearButton;
    private final RelativeLayout container;
    private final Context context;
    private SearchBarView.OnQueryChangedListener textListener;
    private VisibilityListener listener;
    /**
     * True between a successful attachTo and the next dismiss; isShowing returns it.
     */
    private boolean attached = false;

    public SearchBarView(Context context) {
        this.context = context;

        // The 36dp button size also serves as the field's right margin, reserving room so typed
        // text never runs under the clear button.
        final int buttonSize = DensityUtils.dpToPx(context, 36);
        final GradientDrawable background = new GradientDrawable();
        background.setColor(ColorUtil.BACKGROUND);
        background.setCornerRadius(DensityUtils.dpToPx(context, 5.0f));

        final RelativeLayout.LayoutParams searchViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        searchViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        container = new RelativeLayout(context);
        container.setBackground(background);
        container.setLayoutParams(searchViewParams);

        final RelativeLayout.LayoutParams entryParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        entryParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        entryParams.setMargins(DensityUtils.dpToPx(context, 10) , 0, buttonSize, 0);

        searchField = new EditText(context);
        searchField.setHint(Strings.get(context, "searchHint"));
        searchField.setHintTextColor(Color.argb(120, 10, 10, 10));
        searchField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchField.setTextColor(ColorUtil.TEXT);
        searchField.setBackgroundColor(ColorUtil.FIELD_BACKGROUND);
        searchField.setHighlightColor(ColorUtil.withAlpha(150, Prefs.getAccentColor()));
        searchField.setLayoutParams(entryParams);
        searchField.setSingleLine(true);
        searchField.setTextSize(Prefs.getFontSize());
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs for every change, including the empty text set by clearText and dismiss, so
                // the listener also receives an empty query.
                if (searchField.getText() == null) {
                    return;
                }

                if (textListener != null) {
                    textListener.onQueryChanged(searchField.getText().toString());
                }

                clearButton.setVisibility(searchField.getText().length() == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });

        final RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);

        clearButton = new IconButton(context);
        clearButton.setSymbol(Symbol.CancelSmall);
        clearButton.setSize(buttonSize);
        clearButton.setForeground(ColorUtil.TEXT);
        clearButton.setPressedBackground(ColorUtil.FIELD_BACKGROUND);
        clearButton.setPressedForeground(Color.argb(180, 10, 10, 10));
        clearButton.setLayoutParams(buttonParams);
        clearButton.setVisibility(View.INVISIBLE);
        clearButton.setOnClickListener(view -> clearText(view));

        container.addView(searchField);
        container.addView(clearButton);
    }

    private void clearText(View view) {
        // Goes through the text watcher, which reports the empty query and hides this button.
        searchField.setText("");
    }

    // Returns false when the active search bar is showing and visible, closing it if it is dismissible.
    public static boolean dismissActive() {
        Popup search = activeSearch;

        if (search == null || !search.isShowing()) {
            return true;
        }

        // A bar that is not exclusive or is hidden does not block the caller, so true is returned
        // without closing it.
        if (!search.isExclusive() || !search.isVisible()) {
            return true;
        }

        if (search.isDismissible()) {
            search.dismiss();
        }

        // False is returned even when the bar is not dismissible, telling the caller the action
        // was consumed.
        return false;
    }

    private void notifyAttached() {
        if (listener != null) {
            listener.onVisibilityChanged(attached);
        }
    }

    @Override
    public Popup getParent() {
        return null;
    }

    @Override
    public boolean isShowing() {
        return attached;
    }

    @Override
    public boolean isDismissible() {
        return true;
    }

    @Override
    public boolean isExclusive() {
        return true;
    }

    @Override
    public void dismiss() {
        // When the container is not in a layout there is nothing to remove, and the listener is
        // not notified again.
        if (container.getParent() == null) {
            return;
        }

        // Clearing before removal lets the text listener receive an empty query while the bar is
        // still attached.
        searchField.setText("");
        ((RelativeLayout) container.getParent()).removeView(container);
        attached = false;
        notifyAttached();
    }

    @Override
    public boolean isVisible() {
        // isShown is true only if the container and every ancestor are visible and it is attached
        // to a window.
        return container.isShown();
    }

    public EditText getSearchField() {
        return searchField;
    }

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    public void setTextListener(SearchBarView.OnQueryChangedListener textListener) {
        this.textListener = textListener;
    }

    public void attachTo(final RelativeLayout layout) {
        // Prevents adding the container twice; ViewGroup.addView throws IllegalStateException for
        // a child that already has a parent.
        if (attached || container.getParent() != null) {
            return;
        }

        attached = true;
        layout.addView(container);
        activeSearch = this;
        notifyAttached();
    }

    public interface OnQueryChangedListener {
        public void onQueryChanged(final String query);
    }
}
