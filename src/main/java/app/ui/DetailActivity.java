/*
 * Shows the screen chosen by the pageId extra on a window painted in the Prefs base colour, and
 * tells that screen when it becomes visible or hidden as the activity resumes and pauses. On back,
 * the overlay popup, then the search bar, then the screen's bottom bar are each asked in turn.
 * Only when all three return true is the interstitial shown, and the activity finishes from its
 * callback.
 */
package app.ui;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import app.paywall.PaywallScreen;

import popup.OverlayPopup;

import util.Prefs;

/**
 * Shows the screen that the "pageId" extra names: 0 favourites, 1 history, 2 settings. Leaving it
 * shows a loaded interstitial ad first.
 */
public class DetailActivity extends AppCompatActivity {
    private PaywallScreen screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before any Prefs read in this method, including the colour on the next line.
        Prefs.init(this);
        getWindow().getDecorView().setBackgroundColor(Prefs.getBaseColor());

        int pageId = getIntent().getIntExtra("pageId", 0);
        // Any pageId other than 2 gets a WordListScreen for that id, including the default 0 when
        // the extra is missing.
        screen = pageId == 2 ? new SettingsScreen(this) : new WordListScreen(this, pageId);
        setContentView(screen.getView());
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The && stops at the first false, so a popup that returns false keeps the search
                // bar and bottom bar from being asked.
                if (OverlayPopup.handleBackPress() && SearchBarView.dismissActive() && screen.dismissBottomBarOnBack())
                    screen.showInterstitial(DetailActivity.this, status -> finish());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        screen.setVisible(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        screen.setVisible(false);
    }
}
