/*
 * Receives the outcome of the billing connection that GetGooglePriceCallback starts. On success it
 * queries product details for the product ids and type in the request model. The query result goes
 * to a SkuDetailsListener, which keeps a reference back to this listener so it can reach the
 * command. A failed setup or a lost connection is reported to the page through
 * GetGooglePriceCommand.notifyResult, which also ends the connection if it is still ready.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Arrays;

public class BillingSetupListener implements BillingClientStateListener {
    /**
     * Carries the command, and through it the billingClient; SkuDetailsListener reads it to send
     * the final result.
     */
    public final GetGooglePriceCallback callback;
    public final GetGooglePriceCommand.Model            model;

    public BillingSetupListener(GetGooglePriceCallback callback, GetGooglePriceCommand.Model model) {
        this.callback = callback;
        this.model = model;
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        switch (billingResult.getResponseCode()) {
            // command.billingClient was assigned before startConnection was called, so it is
            // non-null here and is the same client that just connected.
            case BillingClient.BillingResponseCode.OK:
                // 连接已建立。
                // 执行获取价格信息等操作。
                SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                                                                    .setSkusList(Arrays.asList(model.productIds))
                                                                    .setType(model.productType)
                                                                    .build();
                // 查询价格信息。
                callback.command.billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsListener(this));
                break;
            // Every listed code falls through to default, so any non-OK setup result reaches the
            // page as BILLING_UNAVAILABLE, never as its own code.
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.USER_CANCELED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
            default: {
                //通知前端结算不可用
                GetGooglePriceCommand.notifyResult(callback.command, BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, null);
            }
            break;
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // A disconnect after setup is reported as SERVICE_UNAVAILABLE; nothing in this class tries
        // to reconnect.
        GetGooglePriceCommand.notifyResult(callback.command, BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE, null);
    }
}
