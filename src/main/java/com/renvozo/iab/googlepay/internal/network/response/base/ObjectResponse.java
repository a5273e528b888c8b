package com.renvozo.iab.googlepay.internal.network.response.base;

import com.google.gson.annotations.SerializedName;

/** The payment server's answer: a code (0 is success), a message and the data. */
public class ObjectResponse<T> {
    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public T data;
}
