/*
 * Carries the outcome of Google Play billing initialization: a success flag, a billing response
 * code, an error message and optional billing parameters. The constructor sets all four and the
 * class has no setters, so only the inherited caller can change afterwards.
 */
package com.renvozo.iab.googlepay.event;

import com.renvozo.iab.googlepay.internal.api.model.GoogleBillingParams;

/**
 * <p>
 * Google内购初始化结果回调.
 * <p>
 */
public class GooglePlayInitResultEvent extends BaseBusEvent {

    // 是否初始化成功
    private boolean mIsInitSucc = false;
    //错误码
    private int billingResponseCode;
    //错误信息
    private String errorMsg;
    // 发票数据
    private GoogleBillingParams billingParams;


    /**
     * The field initializer false is always overwritten here, so the flag reflects only the
     * isInitSucc argument.
     */
    public GooglePlayInitResultEvent(boolean isInitSucc, int billingResponseCode, String errorMsg, GoogleBillingParams billingParams) {
        mIsInitSucc = isInitSucc;
        this.billingResponseCode = billingResponseCode;
        this.errorMsg = errorMsg;
        this.billingParams = billingParams;
    }

    public GoogleBillingParams getBillingParams() {
        return billingParams;
    }

    public int getBillingResponseCode() {
        return billingResponseCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isIsInitSucc() {
        return mIsInitSucc;
    }

    @Override
    public String toString() {
        return "GooglePlayInitResultEvent{" +
                "mIsInitSucc=" + mIsInitSucc +
                ", billingResponseCode=" + billingResponseCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", billingParams=" + billingParams +
                '}';
    }
}
