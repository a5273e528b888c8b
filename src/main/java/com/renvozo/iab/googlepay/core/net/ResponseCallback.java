package com.renvozo.iab.googlepay.core.net;

/** The answer of a billing request to the payment server. */
public interface ResponseCallback<T> {
    void onSuccess(T data);

    void onFailure(int code, String message);
}
