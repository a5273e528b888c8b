/*
 * Reports the result of a launched billing flow: pay action state, billing response code, error
 * message, billing parameters and the googleSingedData string, all set once in the constructor
 * with no setters. It also records the name of the thread that built it, so a receiver can compare
 * where the event was created with where it is handled.
 */
package com.renvozo.iab.googlepay.event;

import com.renvozo.iab.googlepay.internal.api.model.GoogleBillingParams;

/**
 * <p>
 * 内购 payment 流程结果回调.
 */
public class MtLaunchBillingResultEvent extends BaseBusEvent {
    // 流程结果
    private int payActionState;
    private int billingResponseCode;
    private String errorMsg;
    // 支付请求结果
    private GoogleBillingParams googleBillingParams;
    private String googleSingedData;
    private String threadName;

    /**
     * Argument order differs from field order: googleBillingParams comes before googleSingedData
     * and errorMsg is last, so callers must follow this signature.
     */
    public MtLaunchBillingResultEvent(int payActionState, int billingResponseCode, GoogleBillingParams googleBillingParams, String googleSingedData, String errorMsg) {
        this.payActionState = payActionState;
        this.googleSingedData = googleSingedData;
        this.billingResponseCode = billingResponseCode;
        this.googleBillingParams = googleBillingParams;
        this.errorMsg = errorMsg;
        // Captured at construction, so it names the creating thread, not the thread that later
        // reads the event.
        threadName = Thread.currentThread().getName();
    }

    public int getBillingResponseCode() {
        return billingResponseCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public GoogleBillingParams getGoogleBillingParams() {
        return googleBillingParams;
    }

    public String getGoogleSingedData() {
        return googleSingedData;
    }

    public int getPayActionState() {
        return payActionState;
    }

    public String getThreadName() {
        return threadName;
    }

    @Override
    public String toString() {
        return "MtLaunchBillingResultEvent{" +
                "payAction=" + payActionState +
                ", billingResponseCode=" + billingResponseCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", googleBillingParams=" + googleBillingParams +
                ", googleSingedData='" + googleSingedData + '\'' +
                '}';
    }
}
