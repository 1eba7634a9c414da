package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the billing library: the details of a product on sale, named as the app reads
 * them.
 */
public final class e_2 {
    private final String productId;
    private final String type;
    private final String name;
    private final String description;
    private final a_2 oneTimeOffer;

    public e_2(String productId, String type, String name, String description, a_2 oneTimeOffer) {
        this.productId = productId;
        this.type = type;
        this.name = name;
        this.description = description;
        this.oneTimeOffer = oneTimeOffer;
    }

    /** The description. */
    public String a() {
        return description;
    }

    /** The name. */
    public String b() {
        return name;
    }

    /** The one-time purchase offer, or null. */
    public a_2 c() {
        return oneTimeOffer;
    }

    public String d() {
        return productId;
    }

    /** "inapp" or "subs". */
    public String e() {
        return type;
    }

    /** The subscription offers; none are sold. */
    public List<d_2> f() {
        return null;
    }

    /** A one-time purchase offer. */
    public static final class a_2 {
        private final String formattedPrice;
        private final long priceMicros;
        private final String currency;

        public a_2(String formattedPrice, long priceMicros, String currency) {
            this.formattedPrice = formattedPrice;
            this.priceMicros = priceMicros;
            this.currency = currency;
        }

        public String a() {
            return formattedPrice;
        }

        public long b() {
            return priceMicros;
        }

        public String c() {
            return currency;
        }
    }

    /** A pricing phase of a subscription offer. */
    public static final class b_2 {
        public String a() {
            return "";
        }

        public String b() {
            return "";
        }

        public long c() {
            return 0;
        }

        public String d() {
            return "";
        }
    }

    /** The pricing phases of a subscription offer. */
    public static final class c_2 {
        public List<b_2> a() {
            return List.of();
        }
    }

    /** A subscription offer. */
    public static final class d_2 {
        public String a() {
            return "";
        }

        public c_2 b() {
            return new c_2();
        }
    }
}
