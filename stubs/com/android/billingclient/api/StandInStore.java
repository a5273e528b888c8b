/* Stand-in for Google Play Billing (com.android.billingclient), which is not served here: the
 * members the app calls, over the local stand-in store (StandInStore). */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in store's data: the products it lists (from the data file beside the stand-in
 * server, "play_products.tsv": id, type, price in micros, currency) and the purchases of this
 * user, none unless a test's own call adds one.
 */
public final class StandInStore {
    private static Map<String, SkuDetails> products;
    private static final List<Purchase> purchases = Collections.synchronizedList(new ArrayList<>());

    private StandInStore() {
    }

    static synchronized Map<String, SkuDetails> products() {
        if (products == null) {
            products = new LinkedHashMap<>();
            try (java.io.InputStream in = StandInStore.class.getResourceAsStream("/standin/server/data/play_products.tsv")) {
                if (in != null) {
                    for (String line : new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).split("\n")) {
                        String[] f = line.trim().split("\t");
                        if (f.length < 4 || f[0].startsWith("#")) continue;
                        products.put(f[0], new SkuDetails(f[0], f[1], Long.parseLong(f[2]), f[3]));
                    }
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return products;
    }

    static List<Purchase> purchases() {
        synchronized (purchases) {
            return new ArrayList<>(purchases);
        }
    }

    /** For a test's own use only: the user now holds a purchase of [sku]. */
    public static void addPurchaseForTest(String sku, String purchaseToken) {
        purchases.add(new Purchase(sku, purchaseToken));
    }

    /** For a test's own use only: back to no purchases. */
    public static void clearPurchasesForTest() {
        purchases.clear();
    }
}
