/* Stand-in for Google Play Billing (com.android.billingclient), which is not served here: the
 * members the app calls, over the local stand-in store (StandInStore). */
package com.android.billingclient.api;

import java.util.ArrayList;

/** A purchase the store holds for this user. */
public final class Purchase {
    private final String originalJson;
    private final ArrayList<String> skus;
    private final String purchaseToken;

    Purchase(String sku, String purchaseToken) {
        this.skus = new ArrayList<>();
        this.skus.add(sku);
        this.purchaseToken = purchaseToken;
        this.originalJson = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + purchaseToken + "\"}";
    }

    public ArrayList<String> getSkus() {
        return skus;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
