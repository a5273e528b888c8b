package com.renvozo.iab.googlepay.internal.network.bean;

/** An in-app order of the payment server: its id and its state (1 paid). */
public class PaymentParamsInfo {
    private String out_pay_id;
    private int status;

    public String getOut_pay_id() {
        return out_pay_id;
    }

    public int getStatus() {
        return status;
    }
}
