package com.renvozo.iab.googlepay.internal.api.callback;

import com.renvozo.iab.googlepay.internal.api.model.ProductDetails;

import java.util.List;

/** The store's details of the products asked for. */
public interface ListCallback {
    void onSuccess(List<ProductDetails> resultList);

    void onError(int responseCode, String debugMsg);
}
