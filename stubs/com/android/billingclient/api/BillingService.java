package com.android.billingclient.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the store's billing service. It sells one in-app product, "premiumupgrade", and
 * answers unpaid: its purchase flow always ends without a purchase. Only a test's own call can mark
 * a product owned or make the service unreachable.
 */
public final class BillingService {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int SERVICE_UNAVAILABLE = 2;

    private static final Set<String> owned = new HashSet<>();
    private static boolean reachable = true;

    private BillingService() {
    }

    public static int connect() {
        return reachable ? OK : SERVICE_UNAVAILABLE;
    }

    public static List<e_2> products() {
        List<e_2> products = new ArrayList<>();
        products.add(new e_2("premiumupgrade", "inapp", "Premium", "No ads, for good",
                new e_2.a_2("$2.99", 2_990_000, "USD")));
        return products;
    }

    public static List<String> ownedProducts() {
        return new ArrayList<>(owned);
    }

    /** Runs the purchase flow, which the user leaves without buying. */
    public static int purchase(Activity activity, e_2 product) {
        return reachable ? USER_CANCELED : SERVICE_UNAVAILABLE;
    }

    /** For tests only. */
    public static void setOwned(String productId, boolean value) {
        if (value) owned.add(productId);
        else owned.remove(productId);
    }

    /** For tests only. */
    public static void setReachable(boolean value) {
        reachable = value;
    }
}
