package app.paywall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import widget.IconButton;
import widget.Symbol;
import util.ColorUtil;
import util.DensityUtils;
import util.Prefs;

/**
 * Header bar with a back arrow button on the left.
 */
public class BackBar extends RelativeLayout {

    private final AppCompatActivity activity;

    /** Left view, for adding subviews (e.g. a title) inside the BackBar itself. */
    final RelativeLayout leftSlot;
    /** Right view, for adding icons, placed at the end of the BackBar. */
    final RelativeLayout rightSlot;

    /**
     * Decides whether the back button may close the screen.
     */
    interface Closable {
        /** Return true to allow the back/close action, false to block it. */
        boolean canClose();
    }

    /**
     * Views are built on the application context; the activity is kept only to act on back.
     */
    BackBar(AppCompatActivity activity, Closable closable) {
        super(activity.getApplicationContext());
        this.activity = activity;
        final Context context = activity.getApplicationContext();
        final int padding = DensityUtils.dpToPx(context, 5);

        // --- Root layout (BackBar) ---
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(Prefs.getThemeColor());

        // --- Back button (inside root) ---
        LayoutParams backButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backButtonParams.addRule(ALIGN_PARENT_LEFT);
        backButtonParams.addRule(CENTER_VERTICAL);
        backButtonParams.width = backButtonParams.height = DensityUtils.dpToPx(context, 45);

        IconButton backButton = new IconButton(context);
        backButton.setSymbol(Symbol.ArrowLeft);
        backButton.setForeground(ColorUtil.FOREGROUND);
        backButton.setBackground(ColorUtil.BACKGROUND);
        backButton.setPressedForeground(ColorUtil.FOREGROUND);
        backButton.setPressedBackground(ColorUtil.PRESSED_BACKGROUND);
        backButton.setLayoutParams(backButtonParams);
        // The closable callback may veto the back action, for instance while the soft keyboard is
        // open.
        backButton.setOnClickListener(v -> onBackClicked(closable, v));
        this.addView(backButton);

        // --- Left slot (inside root, between back button and right slot) ---
        LayoutParams leftSlotParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        leftSlotParams.addRule(CENTER_VERTICAL);
        // Side margins equal the back button width on both sides, so slot content neither covers
        // the button nor runs under the right slot.
        leftSlotParams.setMargins(backButtonParams.width, padding, backButtonParams.width, padding);
        leftSlot = new RelativeLayout(context);
        leftSlot.setLayoutParams(leftSlotParams);
        this.addView(leftSlot);

        // --- Right slot (inside root) ---
        LayoutParams rightSlotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightSlotParams.addRule(ALIGN_PARENT_RIGHT);
        rightSlotParams.addRule(CENTER_VERTICAL);
        // The right slot is square and the same size as the back button, 45dp.
        rightSlotParams.width = rightSlotParams.height = backButtonParams.width;
        rightSlot = new RelativeLayout(context);
        rightSlot.setLayoutParams(rightSlotParams);
        this.addView(rightSlot);
    }

    private void onBackClicked(Closable closable, View view) {
        if (closable.canClose()) {
            // Runs only when closable allows it.
            activity.getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /** Adds an IconButton to the right slot. */
    IconButton createIconButton(Symbol symbol) {
        // Each call adds another button to the right slot; it is 45dp square, so several buttons
        // overlap.
        IconButton button = new IconButton(activity.getApplicationContext());
        button.setSymbol(symbol);
        button.setSize(DensityUtils.dpToPx(activity.getApplicationContext(), 45));
        button.setForeground(ColorUtil.FOREGROUND);
        button.setBackground(ColorUtil.BACKGROUND);
        button.setPressedForeground(ColorUtil.FOREGROUND);
        button.setPressedBackground(ColorUtil.PRESSED_BACKGROUND);
        rightSlot.addView(button);
        return button;
    }
}
