/*
 * Builds a relative layout that holds a single rounded, shadowed card whose children are laid out
 * along the orientation passed in, and lets subclasses slide the whole layout off screen to the
 * left. The card is created and added once in the constructor. Subclasses reach it through the
 * protected card field, and it is sized from the dp-based margin and radius fields.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import util.Animations;
import util.ColorUtil;
import util.DensityUtils;
import util.Prefs;

/**
 * Base layout holding a card (LinearLayout) with rounded corners and a shadow.
 */
public abstract class AnimatedCardLayout extends RelativeLayout {
    protected final LinearLayout card;
    protected final int margin;
    protected final int radius;

    public AnimatedCardLayout(Context context, int direction) {
        super(context);

        // Both sizes are converted from dp once, so the card keeps the same look on screens of any
        // density.
        this.margin = DensityUtils.dpToPx(context, 5.0f);
        this.radius = DensityUtils.dpToPx(context, 3.0f);

        // Background
        GradientDrawable cardBg = new GradientDrawable();
        cardBg.setColor(ColorUtil.tint(Prefs.getBaseColor(), 0.05f));
        cardBg.setCornerRadius(radius);
        ViewGroup.MarginLayoutParams cardParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The top margin reuses the corner radius (3 dp) instead of the 5 dp side and bottom
        // margin, so the card sits closer to the top edge.
        cardParams.setMargins(margin, radius, margin, margin);
        card = new LinearLayout(context);
        card.setOrientation(direction);
        card.setLayoutParams(cardParams);
        card.setBackground(cardBg);
        card.setClipToPadding(false);
        // The elevation equals the corner radius in pixels, and this gives the card its shadow.
        card.setElevation(radius);
        addView(card);
    }

    /**
     * Slides the view to the left, off the screen.
     */
    protected void slideOut() {
        // The slide starts at the current translation and ends at minus twice the measured width.
        // Before the first layout pass the measured width is zero, so the end point would be 0.
        Animations.slide(this, getTranslationX(), -2 * getMeasuredWidth(), 500, 300);
    }

}
