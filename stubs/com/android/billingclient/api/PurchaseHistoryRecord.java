/* Stand-in for Google Play Billing (com.android.billingclient), which is not served here: the
 * members the app calls, over the local stand-in store (StandInStore). */
package com.android.billingclient.api;

import java.util.ArrayList;

/** A past purchase of this user. */
public final class PurchaseHistoryRecord {
    private final Purchase purchase;

    PurchaseHistoryRecord(Purchase purchase) {
        this.purchase = purchase;
    }

    public ArrayList<String> getSkus() {
        return purchase.getSkus();
    }

    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }
}
