package util;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingService;
import com.android.billingclient.api.e_2;

import java.util.List;

/**
 * Talks to the store's billing service: lists the products on sale, restores what the user owns
 * into Prefs and runs the purchase flow. Result codes are the service's: 0 is OK, -1 a lost
 * connection.
 */
public class BillingConnector {
    /**
     * Reported whenever the service is not connected.
     */
    private static final int DISCONNECTED = -1;
    /**
     * Purchase states given to RestoreListener: 1 means owned, 0 means not owned.
     */
    private static final int PURCHASED = 1;
    private static final int UNSPECIFIED = 0;

    public interface Listener {
        void onStatus(int status);
    }

    public interface ProductsListener {
        void onProducts(int code, List<e_2> products);
    }

    public interface RestoreListener {
        void onRestored(int purchaseState, int code);
    }

    public interface ErrorListener {
        void onError(int code);
    }

    /**
     * Set only by connect; until connect succeeds, every other call reports DISCONNECTED.
     */
    private boolean connected;

    public BillingConnector(Context context) {
    }

    public void connect(Listener listener) {
        int status = BillingService.connect();
        connected = status == BillingService.OK;
        listener.onStatus(status);
    }

    /** Lists the products on sale. */
    public void queryPurchases(ProductsListener listener) {
        // The product list is null when not connected.
        if (connected) listener.onProducts(BillingService.OK, BillingService.products());
        else listener.onProducts(DISCONNECTED, null);
    }

    /** Sets Prefs premium from whether the user owns the premium upgrade. */
    public void restorePurchases(RestoreListener listener) {
        if (!connected) {
            // Prefs premium is left as it was when not connected.
            listener.onRestored(UNSPECIFIED, DISCONNECTED);
            return;
        }
        // Only the premiumupgrade product turns premium on.
        boolean premium = BillingService.ownedProducts().contains("premiumupgrade");
        Prefs.setPremium(premium);
        listener.onRestored(premium ? PURCHASED : UNSPECIFIED, BillingService.OK);
    }

    public void launchPurchase(Activity activity, ErrorListener listener, e_2 product, String productId) {
        int code = connected ? BillingService.purchase(activity, product) : DISCONNECTED;
        // An unavailable service is reported as a lost connection, so the listener sees one code
        // for both.
        if (code == BillingService.SERVICE_UNAVAILABLE) code = DISCONNECTED;
        // Success calls nothing; the listener hears only about failures.
        if (code != BillingService.OK) listener.onError(code);
    }
}
