/*
 * Wraps a Play billing SkuDetails. Callers get the product id, and the SkuDetails itself is what
 * launchBilling needs to start a purchase flow.
 */
package com.renvozo.iab.googlepay.internal.api.model;

import com.android.billingclient.api.SkuDetails;

/** A store product as the billing worker hands it on. */
public class ProductDetails {
    private final SkuDetails sku;

    public ProductDetails(SkuDetails sku) {
        this.sku = sku;
    }

    public SkuDetails getSku() {
        return sku;
    }

    public String getProductId() {
        // Reads from the wrapped SkuDetails, so a null sku throws here.
        return sku.getSku();
    }

    @Override
    public String toString() {
        return "ProductDetails{" + sku.getSku() + ", " + sku.getPrice() + "}";
    }
}
