package app.paywall;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdError;
import app.ads.AdListenerBase;
import app.ads.AdRequestProvider;
import app.ads.AdSize;
import app.ads.AdView;
import app.ads.FullScreenCallback;
import app.ads.LoadAdError;
import app.ads.load.InterstitialAd;
import app.ads.load.AdLoadCallback;
import widget.IconButton;
import widget.Symbol;
import app.keyboard.KeyboardPanel;
import app.support.AdFactory;
import app.support.KeyboardListener;
import util.DensityUtils;
import util.Prefs;

/**
 * Base class for screens: header bar with back button, body container,
 * optional banner and interstitial ads and an optional keyboard panel at the bottom.
 */
public abstract class PaywallScreen {
        private final RelativeLayout body;

    /**
     * Static, so a loaded interstitial is shared by every screen and survives screen changes until
     * it is shown.
     */
    private static InterstitialAd interstitialAd;
    private static AdFactory adFactory;

    protected final Context context;
    protected final Activity activity;
    /**
     * Screen orientation: 1 for portrait (default), 0 for landscape.
     * Updated when the root view width changes.
     */
    protected int orientation = 1;
    protected final BackBar header;

    private final RelativeLayout root;
    private RelativeLayout ad;
    private KeyboardPanel bottomBar;
    private final LinearLayout content;
    private boolean keyboardOpen = false;
    private KeyboardListener keyboardListener;
    private int lastWidth = 0;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::onLayoutChanged;

    /** Called with true when no interstitial ad is shown, and with false once a shown one has closed. */
    public interface ResultCallback {
        void onResult(boolean status);
    }
    private boolean visible;

    /**
     * Creates a screen with header, optional banner ad and optional bottom keyboard panel.
     *
     * @param activity         the parent activity
     * @param skipAd           if true, skip loading the banner ad
     * @param useKeyboard      if true, show the keyboard panel at the bottom
     * @param loadInterstitial if true, load an interstitial ad
     */
    protected PaywallScreen(AppCompatActivity activity, boolean skipAd, boolean useKeyboard, boolean loadInterstitial) {
        this.activity = activity;
        this.context = activity.getApplicationContext();

        // --- Root layout (RelativeLayout: keyboard fixed at the bottom) ---
        root = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 42dp bottom margin leaves room for the keyboard panel, which sits on top of root
        // below the content.
        rootParams.setMargins(0, 0, 0, useKeyboard ? DensityUtils.dpToPx(context, 42) : 0);

        // Content: header + body + banner, stacked vertically
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setLayoutParams(rootParams);
        root.addView(content);

        // --- Header ---
        header = new BackBar(activity, this::consumeKeyboardBack);
        content.addView(header);

        // --- Body ---
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 makes the body take all height left after the header and banner.
        bodyParams.weight = 1;

        body = new RelativeLayout(context);
        body.setLayoutParams(bodyParams);
        content.addView(body);

        // --- Bottom content ---
        if (!Prefs.isPremium() && adFactory != null) {
            if (!skipAd) {
                LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Adds 2dp of slack above the banner's own height.
                bannerParams.height = AdSize.BANNER_SIZE.getHeight(context) + DensityUtils.dpToPx(context, 2);

                ad = new RelativeLayout(context);
                ad.setLayoutParams(bannerParams);
                content.addView(ad);
                loadBanner();
            }
            if (loadInterstitial) {
                loadInterstitial();
            }
        }

        // --- Keyboard panel ---
        if (useKeyboard) {
            bottomBar = new KeyboardPanel(context);
            bottomBar.setToggleListener(new ScreenHolder(this));
            root.addView(bottomBar.getView());
        }
    }

    /** Back button handler: hide the soft keyboard if it is open, otherwise allow back. */
    private boolean consumeKeyboardBack() {
        if (keyboardOpen) {
            hideKeyboard();
            return false;
        }
        return true;
    }

    private void onLayoutChanged() {
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        int w = root.getRootView().getWidth();
        // Height of the root view, also used to tell landscape from portrait.
        var h = root.getRootView().getHeight();
        // Orientation and panel width are recomputed only when the width changes, not on every
        // layout pass.
        if (lastWidth != w) {
            lastWidth = w;
            if (bottomBar != null) bottomBar.refreshWidth();
            orientation = (w > h) ? 0 : 1;
        }
        // The keyboard counts as open when it hides more than 20% of the root height; for h =
        // 2000, a frame bottom below 1600 means open.
        var opened = h - r.bottom > h * 0.2;
        if (keyboardOpen != opened) {
            keyboardOpen = opened;
            if (keyboardListener != null) keyboardListener.onKeyboardVisibilityChanged(opened);
        }
    }

    private void loadBanner() {
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adParams.addRule(RelativeLayout.CENTER_VERTICAL);

        AdView adView = new AdView(context);
        adView.setAdUnitId(adFactory.bannerUnitId());
        adView.setAdSize(AdSize.BANNER_SIZE);
        adView.setLayoutParams(adParams);
        ad.addView(adView);
        adView.loadAd(new AdRequestProvider.Builder().build());
        adView.setAdListener(new AdListenerBase() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        ad.removeAllViews();
                        ad.setVisibility(View.GONE);
                    }
                });
    }

    private void loadInterstitial() {
        InterstitialAd.load(context, adFactory.interstitialUnitId(),
                new AdRequestProvider.Builder().build(),
                new AdLoadCallback() {

                    @Override
                    public void onInterstitialLoaded(InterstitialAd ad) {
                        // Stored statically for the next showInterstitial call on any screen.
                        interstitialAd = ad;
                    }
                });
    }

    /**
     * Sets the global [AdFactory] that supplies the ad unit ids.
     *
     * @param factory the factory implementation, or null to disable ads entirely
     */
    public static void setAdFactory(AdFactory factory) {
        adFactory = factory;
    }

    /**
     * Convenience: add an icon button to the right side of the header bar.
     * Use {@link #getHeaderContainer()} for custom header content (e.g. title text).
     */
    protected IconButton createSymbol(Symbol symbol) {
        return header.createIconButton(symbol);
    }

    /** Returns the bottom keyboard panel, or null if the screen has none. */
    protected KeyboardPanel getBottomBar() {
        return bottomBar;
    }

    /** Returns the root view of this screen. */
    public View getView() {
        return root;
    }

    /** Returns the body container where subclasses can add their content. */
    public RelativeLayout getBody() {
        return body;
    }

    /**
     * Computes the height available for content:
     * root height - header height - keyboard bar height - visible banner height + margin, with a 200dp floor.
     */
    protected int computeSheetHeight() {
        int rootHeight = root.getHeight();
        int headerHeight = header.getHeight();
        int barHeight = bottomBar != null ? bottomBar.getCollapsedHeight() : 0;
        int adHeight = ad != null && ad.getVisibility() == View.VISIBLE ? ad.getHeight() : 0;
        // For example, root 1200, header 150, bar 126, ad 150 and 9dp = 27 gives 801; results
        // below 200dp use the floor.
        return Math.max(rootHeight - headerHeight - barHeight - adHeight + DensityUtils.dpToPx(context, 9), DensityUtils.dpToPx(context, 200));
    }

    /** Returns the header container to add custom views (e.g. titles) outside the back button area. */
    protected RelativeLayout getHeaderContainer() {
        return header.leftSlot;
    }

    // --- Helper methods ---

    protected void hideKeyboard() {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** Marks this screen as visible; only a visible screen shows the interstitial ad. */
    public void setVisible(boolean v) {
        this.visible = v;
    }

    /**
     * Called when back is pressed: if the keyboard panel is expanded, collapses it
     * and returns false; otherwise returns true.
     */
    public boolean dismissBottomBarOnBack() {
        if (bottomBar != null && bottomBar.isExpanded()) {
            bottomBar.setExpanded(false);
            return false;
        }
        return true;
    }

    /** Sets the listener notified when the soft keyboard opens or closes, detected via layout changes. */
    protected void setKeyboardListener(KeyboardListener listener) {
        keyboardListener = listener;
        // Only listen while the view tree observer is alive.
        if (root.getViewTreeObserver().isAlive()) {
            // A second call replaces the layout listener instead of adding another.
            root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void showInterstitial(Activity activity, ResultCallback callback) {
        // The callback runs at once when no ad is shown, otherwise once the ad closes or fails to show.
        if (interstitialAd == null || !visible) {
            if (callback != null) callback.onResult(true);
            return;
        }

        interstitialAd.setFullScreenContentCallback(new FullScreenCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // Clearing after dismiss, failure or show keeps the same interstitial from being
                // shown twice.
                interstitialAd = null;
                if (callback != null) callback.onResult(false);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                interstitialAd = null;
                if (callback != null) callback.onResult(true);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                interstitialAd = null;
            }
        });

        interstitialAd.show(activity);
    }

    // --- Keyboard helper ---

    protected void showKeyboard(TextView view) {
        // Focus comes first because the keyboard is shown only when the activity has a focused
        // view.
        if (!view.hasFocus()) view.requestFocus();
        if (activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
