/*
 * Tests PremiumView against BillingService's test switches for store reachability and for
 * ownership of one product id. premiumView sets both switches, then builds a fresh view and
 * replaces the host's children with it, so each check sees a view made under the chosen store
 * state.
 */
package app.paywall;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.billingclient.api.BillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Ui;
import util.Prefs;

@RunWith(RobolectricTestRunner.class)
public class PremiumViewTest {
    private RelativeLayout host;

    private PremiumView premiumView(boolean reachable, boolean owned) {
        BillingService.setReachable(reachable);
        BillingService.setOwned("premiumupgrade", owned);
        PremiumView view = new PremiumView((Activity) host.getContext());
        host.removeAllViews();
        host.addView(view);
        return view;
    }

    @Test
    public void listsTheUpgradeAndThePurchaseEndsUnpaid() {
        host = Ui.host();
        Prefs.setPremium(false);
        PremiumView view = premiumView(true, false);
        assertNotNull(Ui.find(view, "$2.99"));
        assertNotNull(Ui.find(view, "Lifetime"));
        View card = (View) Ui.find(view, "Purchase").getParent();
        // Clicking Purchase disables the card's parent but leaves premium off and shows no
        // thank-you text, so here the purchase does not complete.
        Ui.click(view, "Purchase");
        assertFalse(((View) card.getParent()).isEnabled());
        assertFalse(Prefs.isPremium());
        assertNull(Ui.find(view, "Thank you for going premium"));

        view = premiumView(false, false);
        // An unreachable store shows an error text instead of the price.
        assertNotNull(Ui.find(view, "Could not connect to the store."));
        assertNull(Ui.find(view, "$2.99"));
    }

    @Test
    public void restoringAnOwnedUpgradeShowsTheBadge() {
        host = Ui.host();
        Prefs.setPremium(false);
        PremiumView view = premiumView(true, true);
        // An owned product turns premium on when the view is built and shows the thank-you badge
        // in place of the price.
        assertTrue(Prefs.isPremium());
        assertNotNull(Ui.find(view, "Thank you for going premium"));
        assertNull(Ui.find(view, "$2.99"));

        // The stored long is reset to 0 first; after queryRestore the last restore time is above 0
        // and premium is off again, because the product is no longer owned.
        Prefs.putLong("lrtkfbh", 0);
        BillingService.setOwned("premiumupgrade", false);
        PremiumView.queryRestore(host.getContext());
        assertTrue(PremiumView.getLastRestoreTime() > 0);
        assertFalse(Prefs.isPremium());
    }
}
