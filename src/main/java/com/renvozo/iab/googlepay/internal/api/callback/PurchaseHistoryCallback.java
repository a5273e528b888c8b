/*
 * Receives the outcome of a purchase history query: either the history records, or a response code
 * and a debug message.
 */
package com.renvozo.iab.googlepay.internal.api.callback;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

/** The user's past purchases. */
public interface PurchaseHistoryCallback {
    void onSuccess(List<PurchaseHistoryRecord> records);

    void onError(int responseCode, String debugMsg);
}
