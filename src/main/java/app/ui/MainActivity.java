/*
 * Builds the start screen. It sets up Prefs, registers this activity as PaywallScreen's source of
 * ad unit ids and calls RatePopup.recordRun. It then creates the WordSearchView, which opens
 * DetailActivity. When the last restore is over a day old it queries a purchase restore, and it
 * may show the rate prompt. Back passes through the popup, search bar and bottom bar and finishes
 * directly, with no interstitial. On resume, a set SettingsScreen.changed flag rebuilds the whole
 * activity.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import app.paywall.PaywallScreen;
import app.paywall.PremiumView;
import app.support.AdFactory;

import popup.OverlayPopup;
import popup.RatePopup;

import util.Prefs;

/**
 * The app's start: the dictionary search screen.
 */
public class MainActivity extends AppCompatActivity implements AdFactory {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private WordSearchView screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Prefs.init(this);
        getWindow().getDecorView().setBackgroundColor(Prefs.getBaseColor());
        // This is registered before any screen is created, so PaywallScreen can read the unit ids
        // returned below.
        PaywallScreen.setAdFactory(this);
        RatePopup.recordRun();

        screen = new WordSearchView(this);
        screen.setDetailActivity(DetailActivity.class);
        setContentView(screen.getView());
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // This is the same chain as DetailActivity, but the activity finishes at once,
                // without an interstitial.
                if (OverlayPopup.handleBackPress() && SearchBarView.dismissActive() && screen.dismissBottomBarOnBack())
                    finish();
            }
        });

        // For example, a last restore 25 hours ago gives a difference above DAY, so a restore
        // query runs; at 23 hours it is skipped.
        if (System.currentTimeMillis() - PremiumView.getLastRestoreTime() > DAY)
            PremiumView.queryRestore(this);
        RatePopup.maybeShowRatePrompt(this);
        // maybeShowRatePrompt runs first, so any request it records is seen by this check in the
        // same onCreate.
        if (RatePopup.isShowRequested())
            new RatePopup(this).showRatePrompt(screen.getView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a changed setting needs the whole screen built again
        if (SettingsScreen.changed) {
            // The flag is static and shared with SettingsScreen. It is cleared before recreate so
            // the rebuilt activity's onResume does not recreate again. The return skips setVisible
            // on the screen being discarded.
            SettingsScreen.changed = false;
            recreate();
            return;
        }
        screen.setVisible(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        screen.setVisible(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent would keep returning the intent the activity was first launched
        // with.
        setIntent(intent);
    }

    @Override
    public String bannerUnitId() {
        return "dictionary-banner";
    }

    @Override
    public String interstitialUnitId() {
        return "dictionary-interstitial";
    }
}
