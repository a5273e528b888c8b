package com.renvozo.iab.googlepay.internal.api.callback;

/** The store country of the signed-in Google account. */
public interface CountryCodeCallback {
    void onSuccess(String countryCode);

    void onError(String message);
}
