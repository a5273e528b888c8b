package com.renvozo.iab.googlepay.internal.network.bean;

/** The payment server's answer to a subscription's notice: its state (1 paid). */
public class SubsPaymentsInfo {
    private int status;

    public int getStatus() {
        return status;
    }
}
