/* Stand-in for Google Play Billing (com.android.billingclient), which is not served here: the
 * members the app calls, over the local stand-in store (StandInStore). */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
