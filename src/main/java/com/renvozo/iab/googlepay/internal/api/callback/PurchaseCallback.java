package com.renvozo.iab.googlepay.internal.api.callback;

import com.android.billingclient.api.Purchase;

import java.util.List;

/** The purchases the user holds now. */
public interface PurchaseCallback {
    void onSuccess(List<Purchase> purchases);

    void onError(int responseCode, String debugMsg);
}
