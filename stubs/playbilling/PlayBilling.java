/*
 * Stand-in for the Play Billing service (Google Play's in-app purchases), which cannot be reached
 * here. It answers unpaid: a query lists the products asked for (with no price known), a purchase
 * does not complete (BILLING_UNAVAILABLE), and the user owns nothing. Only a test's own call to
 * setPurchaseForTests records an owned purchase; the app never calls it.
 */
package playbilling;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayBilling {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_ALREADY_OWNED = 7;

    /**
     * A product as the store lists it.
     */
    public static final class Product {
        public final String sku;
        public final String price;

        Product(String sku, String price) {
            this.sku = sku;
            this.price = price;
        }
    }

    /**
     * A purchase the user owns.
     */
    public static final class Purchase {
        public final String sku;
        public final String orderId;

        Purchase(String sku, String orderId) {
            this.sku = sku;
            this.orderId = orderId;
        }
    }

    private static final Map<String, Purchase> owned = new LinkedHashMap<>();

    /**
     * For tests only: records that the user owns sku, bought with order orderId.
     */
    public static void setPurchaseForTests(String sku, String orderId) {
        owned.put(sku, new Purchase(sku, orderId));
    }

    /**
     * For tests only: forgets the recorded purchases.
     */
    public static void clearPurchasesForTests() {
        owned.clear();
    }

    /**
     * The connection to the service is ready at once.
     */
    public boolean connect() {
        return true;
    }

    public List<Product> querySkus(List<String> skus, String type) {
        List<Product> products = new ArrayList<>();
        for (String sku : skus) {
            products.add(new Product(sku, ""));
        }
        return products;
    }

    /**
     * Starts the purchase of sku: ITEM_ALREADY_OWNED when owned, otherwise BILLING_UNAVAILABLE
     * (no purchase completes here).
     */
    public int launchPurchase(Activity activity, String sku) {
        return owned.containsKey(sku) ? ITEM_ALREADY_OWNED : BILLING_UNAVAILABLE;
    }

    public List<Purchase> queryPurchases(String type) {
        return new ArrayList<>(owned.values());
    }
}
