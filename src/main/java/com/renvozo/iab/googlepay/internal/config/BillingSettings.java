package com.renvozo.iab.googlepay.internal.config;

/** The store's settings for the signed-in Google account. */
public class BillingSettings {
    private final String countryCode;

    public BillingSettings(String countryCode) {
        this.countryCode = countryCode == null ? "" : countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
