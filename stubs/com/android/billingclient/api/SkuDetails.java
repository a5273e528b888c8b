/* Stand-in for Google Play Billing (com.android.billingclient), which is not served here: the
 * members the app calls, over the local stand-in store (StandInStore). */
package com.android.billingclient.api;

/** A product as the store lists it: id, type and price. */
public final class SkuDetails {
    private final String sku;
    private final String type;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    SkuDetails(String sku, String type, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.type = type;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /** The price as shown, e.g. "USD 4.99". */
    public String getPrice() {
        return priceCurrencyCode + " " + java.math.BigDecimal.valueOf(priceAmountMicros, 6).stripTrailingZeros().toPlainString();
    }
}
