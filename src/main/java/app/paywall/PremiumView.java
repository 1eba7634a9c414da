/*
 * Builds a vertical paywall view whose content depends on the premium flag and on a
 * BillingConnector that the constructor connects. For a premium user it shows a crown badge and a
 * thank-you line, and the connection only triggers a restore whose result is discarded. Otherwise
 * it adds a hidden message line, a spinner and a ProductList. Once billing connects, the flow runs
 * restorePurchases, then queryPurchases, then binds each matching e_2 into ProductList, which
 * builds ProductCards. Card clicks pass through ProductList's forwarding listener to
 * itemClickListener, which disables the list and launches the purchase. The static queryRestore
 * saves a timestamp and runs a restore on its own connection.
 */
package app.paywall;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import widget.IconButton;
import widget.Symbol;
import util.Animations;
import util.BillingConnector;
import util.ColorUtil;
import util.DensityUtils;
import util.Prefs;
import util.Strings;

import com.android.billingclient.api.e_2;

import java.util.List;

/**
 * A self-contained subscription/paywall view driven by Google Play Billing.
 * <p>
 * Extends {@link LinearLayout} and wires everything internally via [BillingConnector].
 * <p>
 * Usage: just add to any parent layout.
 * <pre>
 * PremiumView premium = new PremiumView(activity);
 * parent.addView(premium);
 * </pre>
 */
public class PremiumView extends LinearLayout {
    /**
     * 5 dp in pixels; margins in this class are multiples of it.
     */
    private final int padding;
    private final Context context;
    private final Activity activity;
    /**
     * Created only in the non-premium branch of the constructor, so it stays null for a view built
     * for a premium user.
     */
    private TextView messageView;
    /**
     * Like messageView, this is set only in the non-premium branch.
     */
    private ProductList productList;
    private final BillingConnector billing;

    /**
     * Shared by every ProductCard through ProductList's forwarding listener.
     */
    private final OnClickListener itemClickListener = new OnClickListener() {
        // Passed to launchPurchase as its error callback; any code other than the one tested
        // leaves the message text unchanged.
        private void showConnectionError(int responseCode) {
            // -1: billing service disconnected
            if (responseCode == -1) {
                messageView.setText(Strings.get(context, "connectionFailed"));
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks from any view that is not a ProductCard are ignored.
            if (v instanceof ProductCard) {
                ProductCard button = (ProductCard) v;
                productList.setEnabled(false);
                // button.productId is empty for an inapp card and holds sub.a() for a subscription
                // card; ProductCard uses the same emptiness test to pick its action label.
                billing.launchPurchase(activity, this::showConnectionError, button.product, button.productId);
            }
        }
    };

    /**
     * A column with a title, a price line and a container for subscription cards; bindProduct
     * fills it from one e_2.
     */
    private static class ProductList extends LinearLayout {
        private final Context context;
        private final TextView titleView;
        private final TextView priceView;
        private final LinearLayout productsContainer;
        /**
         * Set after construction through setItemClickListener. forwardingClickListener reads it at
         * click time, so a listener set later still takes effect.
         */
        private OnClickListener externalClickListener;

        /**
         * Attached to every card; while no external listener is set, clicks do nothing.
         */
        private final OnClickListener forwardingClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (externalClickListener != null) {
                    externalClickListener.onClick(v);
                }
            }
        };

        private ProductList(Context context) {
            super(context);
            this.context = context;
            final int padding = DensityUtils.dpToPx(context, 5);

            this.setOrientation(LinearLayout.VERTICAL);
            LayoutParams priceViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            priceViewParams.setMargins(0, padding * 2, 0, padding * 2);
            // Sizes the list itself within its parent: full width, with 10 dp margins above and
            // below.
            this.setLayoutParams(priceViewParams);

            LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleViewParams.setMargins(0, padding, 0, 0);
            titleViewParams.gravity = Gravity.CENTER_HORIZONTAL;
            titleView = new TextView(context);
            titleView.setTextSize(19f);
            titleView.setTextColor(Prefs.getThemeColor());
            titleView.setLayoutParams(titleViewParams);
            titleView.setTypeface(null, Typeface.BOLD);
            this.addView(titleView);

            LayoutParams valueViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            valueViewParams.setMargins(padding * 4, padding * 2, 0, padding);
            priceView = new TextView(context);
            priceView.setTextSize(18f);
            priceView.setTextColor(Prefs.secondaryColor());
            priceView.setLayoutParams(valueViewParams);
            priceView.setTypeface(null, Typeface.BOLD);
            this.addView(priceView);

            this.productsContainer = new LinearLayout(context);
            this.productsContainer.setOrientation(LinearLayout.VERTICAL);
            this.addView(productsContainer);
        }

        /**
         * Each call only adds views and never removes earlier ones, so calling it for several
         * products appends cards.
         */
        public void bindProduct(e_2 product) {
            // product.e() equal to "inapp" takes the single-card path; any other value takes the
            // subscription loop.
            if (product.e().equals("inapp")) {
                this.titleView.setText(product.b());
                this.priceView.setText(product.a());

                e_2.a_2 offer = product.c();
                if (offer != null) {
                    // The empty productId makes this card show the "purchase" label. The offer
                    // label key depends on product.d(): "premiumupgrade" picks "lifeTime",
                    // anything else picks "oneTime".
                    ProductCard price = new ProductCard(context, product, "", "premiumupgrade".equals(product.d()) ? "lifeTime" : "oneTime",
                            offer.a(), offer.b(), offer.c());
                    price.setOnClickListener(forwardingClickListener);
                    // This card is added to the list itself, after productsContainer, rather than
                    // inside productsContainer.
                    this.addView(price);
                }
            } else {
                // A null list adds nothing, and each subscription with an empty pricing list is
                // skipped.
                List<e_2.d_2> subscriptions = product.f();
                if (subscriptions != null) {
                    for (e_2.d_2 sub : subscriptions) {
                        if (!sub.b().a().isEmpty()) {
                            // Only the first pricing entry of each subscription becomes a card.
                            e_2.b_2 pricing = sub.b().a().get(0);
                            ProductCard button = new ProductCard(context, product, sub.a(), pricing.a(), pricing.b(), pricing.c(), pricing.d());
                            button.setTag(product);
                            button.setOnClickListener(forwardingClickListener);
                            productsContainer.addView(button);
                        }
                    }
                }
            }
        }

        public void setItemClickListener(OnClickListener listener) {
            this.externalClickListener = listener;
        }
    }

    /**
     * A clickable card with a column of offer label and price on the left, a weighted middle text
     * and an action label on the right. It keeps the product and id that the click handler passes
     * to launchPurchase.
     */
    private static class ProductCard extends LinearLayout {
        private final e_2 product;
        private final String productId;

        private ProductCard(Context context, e_2 product, String productId, String offerLabel, String formattedPrice, long priceMicros, String currencyCode) {
            super(context);
            this.product = product;
            this.productId = productId;
            final int padding = DensityUtils.dpToPx(context, 5);

            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Prefs.getThemeColor());
            shape.setCornerRadius(padding);

            LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            buttonParams.setMargins(padding * 3, padding, padding * 3, padding * 2);

            setBackground(shape);
            setOrientation(LinearLayout.HORIZONTAL);
            setLayoutParams(buttonParams);
            setElevation(padding);

            LinearLayout column = new LinearLayout(context);
            column.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            column.setOrientation(LinearLayout.VERTICAL);
            addView(column);

            LayoutParams footerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            footerParams.setMargins(padding * 2, padding, padding * 2, padding);
            footerParams.gravity = Gravity.CENTER_HORIZONTAL;
            TextView offerTextView = new TextView(context);
            offerTextView.setTextColor(ColorUtil.FOREGROUND);
            offerTextView.setTextSize(19f);
            offerTextView.setLayoutParams(footerParams);
            // offerLabel is a string key looked up through Strings.get, not display text.
            offerTextView.setText(Strings.get(context, offerLabel));
            column.addView(offerTextView);

            LayoutParams formattedPriceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            formattedPriceParams.setMargins(padding * 2, 0, padding * 2, padding);
            formattedPriceParams.gravity = Gravity.CENTER_HORIZONTAL;
            TextView formattedPriceTextView = new TextView(context);
            formattedPriceTextView.setTextColor(ColorUtil.FOREGROUND);
            formattedPriceTextView.setTextSize(21f);
            formattedPriceTextView.setLayoutParams(formattedPriceParams);
            formattedPriceTextView.setText(formattedPrice);
            column.addView(formattedPriceTextView);

            LayoutParams durationParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            durationParams.gravity = Gravity.CENTER_VERTICAL;
            // Weight 1 lets the middle text take the width left between the column and the action
            // label.
            durationParams.weight = 1;
            TextView durationTextView = new TextView(context);
            durationTextView.setTextColor(ColorUtil.FOREGROUND);
            durationTextView.setTextSize(15f);
            durationTextView.setLayoutParams(durationParams);
            durationTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            durationTextView.setAlpha(0.8f);
            durationTextView.setText(Strings.get(context, "oneTimePayment"));
            addView(durationTextView);

            GradientDrawable background = new GradientDrawable();
            background.setColor(ColorUtil.FOREGROUND);
            background.setShape(GradientDrawable.RECTANGLE);
            // Radii come in pairs for top-left, top-right, bottom-right and bottom-left, so only
            // the right corners are rounded to match the card's right edge.
            background.setCornerRadii(new float[]{0, 0, padding, padding, padding, padding, 0, 0});

            LayoutParams priceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            TextView priceTextView = new TextView(context);
            priceTextView.setLayoutParams(priceParams);
            priceTextView.setBackground(background);
            priceTextView.setTextColor(Prefs.getThemeColor());
            priceTextView.setTextSize(19f);
            // An empty productId, as on inapp cards, shows "purchase"; any other id shows
            // "subscribe".
            priceTextView.setText(Strings.get(context, productId.isEmpty() ? "purchase" : "subscribe"));
            priceTextView.setPadding(padding, padding, padding, padding);
            priceTextView.setGravity(Gravity.CENTER_VERTICAL);
            addView(priceTextView);

            // The press animation runs on touch, and because the listener returns false, the click
            // listener still gets the event.
            setOnTouchListener(PremiumView::animatePress);
        }
    }

    /**
     * Scales the view to 97% through Animations.pressScale and returns false, leaving the event
     * unconsumed.
     */
    private static boolean animatePress(View view, MotionEvent event) {
        Animations.pressScale(view, event, 0.97f, 0.97f);
        return false;
    }

    /**
     * Creates a new PremiumView attached to the given activity.
     * Starts a [BillingConnector] connection immediately.
     *
     * @param activity the host activity
     */
    public PremiumView(Activity activity) {
        // The application context, not the activity, backs this view and its children; the
        // activity is kept for launchPurchase.
        super(activity.getApplicationContext());
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.padding = DensityUtils.dpToPx(context, 5);

        this.setOrientation(LinearLayout.VERTICAL);
        // Each PremiumView creates and connects its own BillingConnector.
        billing = new BillingConnector(context);

        BillingConnector.Listener statusListener;
        // The premium flag is read once here; onRestoreStatus reads it again later and can switch
        // to the badge.
        if (Prefs.isPremium()) {
            showPremiumBadge();
            statusListener = this::onConnected;
        } else {
            // The message line starts hidden and appears only on a connection error or a pending
            // purchase.
            messageView = getMessageTextView();
            messageView.setVisibility(GONE);
            this.addView(messageView);

            LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setLayoutParams(progressParams);
            // The spinner stays until onBillingReady hides it, whatever the result code.
            this.addView(progressBar);

            productList = new ProductList(context);
            productList.setItemClickListener(itemClickListener);
            this.addView(productList);
            // The lambda captures the local progress bar, because no field holds it.
            statusListener = status -> onBillingReady(progressBar, status);
        }

        // Uses the listener chosen above: premium views only restore, while others drive the
        // product UI.
        billing.connect(statusListener);
    }

    /** Returns the timestamp (epoch millis) of the last restore purchases query. Returns 0 if never queried. */
    public static long getLastRestoreTime() {
        // Returns the value that saveLastRestoreTime stored under the same key, or 0 when nothing
        // has been stored.
        return Prefs.getLong("lrtkfbh", 0);
    }

    // --- UI helpers ---

    private TextView getMessageTextView() {
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textViewParams.setMargins(padding * 3, padding * 2, padding, padding * 2);
        TextView view = new TextView(context);
        view.setTextSize(19f);
        view.setTextColor(Prefs.getThemeColor());
        view.setLayoutParams(textViewParams);
        return view;
    }

    private void showPremiumBadge() {
        // Clears the message, spinner and product list first, so this can replace the non-premium
        // layout after a restore.
        this.removeAllViews();

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.gravity = Gravity.CENTER_HORIZONTAL;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(HORIZONTAL);
        layout.setLayoutParams(rowParams);
        this.addView(layout);

        LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        badgeParams.gravity = Gravity.CENTER_VERTICAL;
        // One params object is shared by both crowns and the label in this row.
        badgeParams.setMargins(0, padding * 2, 0, 0);

        TextView leftCrownTextView = new TextView(context);
        leftCrownTextView.setTextColor(ColorUtil.ACCENT);
        leftCrownTextView.setTypeface(IconButton.getTypeface(context));
        leftCrownTextView.setTextSize(23f);
        // The crown glyph is drawn with the IconButton typeface, so it renders as an icon rather
        // than a plain character.
        leftCrownTextView.setText(Symbol.Crown.glyph);
        leftCrownTextView.setLayoutParams(badgeParams);
        layout.addView(leftCrownTextView);

        TextView premiumTextView = new TextView(context);
        premiumTextView.setTextSize(21f);
        premiumTextView.setTextColor(Prefs.getThemeColor());
        premiumTextView.setText(" Premium ");
        premiumTextView.setLayoutParams(badgeParams);
        layout.addView(premiumTextView);

        TextView rightCrownTextView = new TextView(context);
        rightCrownTextView.setTextColor(ColorUtil.ACCENT);
        rightCrownTextView.setTypeface(IconButton.getTypeface(context));
        rightCrownTextView.setTextSize(23f);
        rightCrownTextView.setText(Symbol.Crown.glyph);
        rightCrownTextView.setLayoutParams(badgeParams);
        layout.addView(rightCrownTextView);

        LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        footerParams.setMargins(padding * 3, padding * 2, padding * 2, padding * 4);
        TextView footerTextView = new TextView(context);
        footerTextView.setTextSize(21f);
        footerTextView.setTextColor(Prefs.secondaryColor());
        footerTextView.setText(Strings.get(context, "thanksPremium"));
        footerTextView.setLayoutParams(footerParams);
        this.addView(footerTextView);
    }

    // --- Billing callbacks ---

    private void onConnected(int status) {
        // 0: billing response OK
        if (status == 0) {
            // The restore result is discarded.
            billing.restorePurchases(PremiumView::ignoreCallback);
        }
    }

    private static void ignoreCallback(int purchaseState, int code) {}

    private void onBillingReady(ProgressBar progressBar, int resultCode) {
        progressBar.setVisibility(GONE);
        if (resultCode == 0) {
            // On success, the restore runs next and onRestoreStatus decides what to show.
            billing.restorePurchases(this::onRestoreStatus);
        } else {
            messageView.setText(Strings.get(context, "connectionFailed"));
            messageView.setVisibility(VISIBLE);
            // On failure the product list is hidden and the error message shown in its place.
            productList.setVisibility(GONE);
        }
    }

    private void onRestoreStatus(int purchaseState, int code) {
        // Premium is read after the restore, so a restored purchase switches to the badge without
        // loading any products.
        if (Prefs.isPremium()) {
            showPremiumBadge();
        } else {
            // 2: purchase pending
            if (purchaseState == 2) {
                messageView.setText(Strings.get(context, "pendingPurchase"));
                messageView.setVisibility(VISIBLE);
            } else {
                // Neither premium nor pending: load product details so the cards can be built.
                billing.queryPurchases(this::onPurchasesLoaded);
            }
        }
    }

    private void onPurchasesLoaded(int code, List<e_2> items) {
        // Needs both a non-null list and code 0; if either check fails, the connection error is
        // shown instead.
        if (items != null && code == 0) {
            messageView.setVisibility(GONE);
            for (e_2 item : items) {
                // Only items whose d() equals "premiumupgrade" get cards; all others are skipped.
                if ("premiumupgrade".equals(item.d())) {
                    productList.bindProduct(item);
                }
            }
        } else {
            messageView.setText(Strings.get(context, "connectionFailed"));
            messageView.setVisibility(VISIBLE);
        }
    }

    // --- Static utilities ---

    private static void ignoreStatus(int purchaseState, int code) {}

    /**
     * Static, so it takes the connector as an argument; only queryRestore uses it.
     */
    private static void refreshOnConnected(BillingConnector billing, int status) {
        if (status == 0) {
            billing.restorePurchases(PremiumView::ignoreStatus);
        }
    }

    /**
     * Saves the restore time and restores purchases over a temporary billing connection.
     *
     * @param context application context used for the temporary billing connection
     */
    public static void queryRestore(Context context) {
        // The timestamp is saved before connecting, so it marks the attempt even when the
        // connection fails.
        saveLastRestoreTime();

        // A new connector, separate from any connector a PremiumView holds.
        BillingConnector billing = new BillingConnector(context);
        // The lambda captures this connector, so the restore runs on the same connection that
        // reported the status.
        billing.connect(status -> refreshOnConnected(billing, status));
    }

    private static void saveLastRestoreTime() {
        // Stores wall-clock milliseconds, which getLastRestoreTime reads back under the same key.
        Prefs.putLong("lrtkfbh", System.currentTimeMillis());
    }
}
