/*
 * Tests PaywallScreen on a hosted activity: where the banner goes, when the interstitial shows,
 * and how the keyboard bottom bar handles back. Each screen is built through the Screen subclass
 * and added to the host, and the main looper is idled so posted work runs before the asserts.
 * setUp turns premium off and installs an AdFactory with non-empty unit ids; tests change the
 * factory or premium before building their next screen.
 */
package app.paywall;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.keyboard.KeyboardPanel;
import app.support.AdFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import testing.Ui;
import util.Prefs;
import widget.Symbol;

@RunWith(RobolectricTestRunner.class)
public class PaywallScreenTest {
    /**
     * Forwards the four flags unchanged to PaywallScreen's constructor.
     */
    static class Screen extends PaywallScreen {
        Screen(AppCompatActivity activity, boolean skipAd, boolean useKeyboard, boolean loadInterstitial) {
            super(activity, skipAd, useKeyboard, loadInterstitial);
        }
    }

    private RelativeLayout host;
    private AppCompatActivity activity;

    /**
     * Builds an AdFactory that returns fixed unit ids; an empty banner id exercises the case with
     * no banner.
     */
    static AdFactory ads(String banner, String interstitial) {
        return new AdFactory() {
            @Override
            public String bannerUnitId() {
                return banner;
            }

            @Override
            public String interstitialUnitId() {
                return interstitial;
            }
        };
    }

    private Screen show(boolean skipAd, boolean useKeyboard, boolean loadInterstitial) {
        Screen screen = new Screen(activity, skipAd, useKeyboard, loadInterstitial);
        host.addView(screen.getView());
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Before
    public void setUp() {
        host = Ui.host();
        activity = (AppCompatActivity) host.getContext();
        Prefs.setPremium(false);
        PaywallScreen.setAdFactory(ads("banner", "interstitial"));
    }

    @Test
    public void bannerShowsOrGoesAway() {
        Screen screen = show(false, false, false);
        // A free user with a banner id gets a view with the text "Ad" in the screen.
        assertNotNull(Ui.find(screen.getView(), "Ad"));

        PaywallScreen.setAdFactory(ads("", "interstitial"));
        // The content is the screen view's first child; with an empty banner id its third child,
        // the ad slot, is gone and left empty.
        ViewGroup content = (ViewGroup) ((ViewGroup) show(false, false, false).getView()).getChildAt(0);
        View ad = content.getChildAt(2);
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(0, ((ViewGroup) ad).getChildCount());

        Prefs.setPremium(true);
        PaywallScreen.setAdFactory(ads("banner", "interstitial"));
        Screen premium = show(false, false, true);
        // A premium user's content has only two children, so no ad slot is added at all.
        assertEquals(2, ((ViewGroup) ((ViewGroup) premium.getView()).getChildAt(0)).getChildCount());
        premium.setVisible(true);
        List<Boolean> results = new ArrayList<>();
        // Premium gets true at once although loading an interstitial was asked for.
        premium.showInterstitial(activity, results::add);
        assertEquals(List.of(true), results);
    }

    @Test
    public void interstitialShowsOnlyOnAVisibleScreen() throws InterruptedException {
        Screen screen = show(true, false, true);
        // Waits for the background load thread so an interstitial is ready before the calls below.
        Ui.awaitThread("interstitial-load");
        List<Boolean> results = new ArrayList<>();
        screen.showInterstitial(activity, results::add);
        // The callback gets true when nothing is shown, here because the screen is not visible
        // yet.
        assertEquals("hidden screen", List.of(true), results);
        screen.setVisible(true);
        screen.showInterstitial(activity, results::add);
        // false means an interstitial was shown and closed.
        assertEquals("shown, then closed", List.of(true, false), results);
        screen.showInterstitial(activity, results::add);
        // The one loaded interstitial has been used, so the next call shows nothing and gets true.
        assertEquals("none left", List.of(true, false, true), results);
    }

    @Test
    public void keyboardBarCollapsesOnBackFirst() {
        // With useKeyboard the bottom bar's view is a direct child of the screen view.
        Screen screen = show(true, true, false);
        KeyboardPanel bar = screen.getBottomBar();
        assertSame(screen.getView(), bar.getView().getParent());
        bar.addTextItem(Symbol.Settings, "Settings", "settings");
        bar.setExpanded(true);
        // The first back only folds the expanded bar and reports false; the next reports true, and
        // a screen built without useKeyboard has no bar.
        assertFalse(screen.dismissBottomBarOnBack());
        assertFalse(bar.isExpanded());
        assertTrue(screen.dismissBottomBarOnBack());
        assertNull(show(true, false, false).getBottomBar());
    }
}
