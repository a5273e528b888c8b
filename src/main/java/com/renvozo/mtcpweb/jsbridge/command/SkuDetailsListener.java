/*
 * Last step of a price query. It turns each returned SkuDetails into a map of id, micro-amount,
 * formatted price and currency code, then sends the list through
 * GetGooglePriceCommand.notifyResult with OK. A non-OK query result is forwarded instead. It
 * reaches the command through the setup listener's callback.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkuDetailsListener implements SkuDetailsResponseListener {
    public final BillingSetupListener setupListener;

    public SkuDetailsListener(BillingSetupListener setupListener) {
        this.setupListener = setupListener;
    }

    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
        // Unlike setup failures, which are collapsed to BILLING_UNAVAILABLE, a query failure is
        // forwarded with its actual response code.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            // 执行通知前端价格信息获取失败的操作
            GetGooglePriceCommand.notifyResult(setupListener.callback.command, billingResult.getResponseCode(), null);
            return;
        }
        List<Map<String, Object>> result = new ArrayList<>();
        // A null list still produces an OK reply, with an empty product list.
        if (null != skuDetailsList) {
            Map<String, Object> map;
            for (SkuDetails skuDetails : skuDetailsList) {
                map = new HashMap<>();
                map.put("product_id", skuDetails.getSku());
                // The amount is a long in millionths of the currency unit: a price of 1.99 arrives
                // as 1990000.
                map.put("priceAmountMicros", skuDetails.getPriceAmountMicros());
                // price is the formatted display string including the currency symbol, while
                // priceCurrencyCode is the ISO 4217 code.
                map.put("price", skuDetails.getPrice());
                map.put("priceCurrencyCode", skuDetails.getPriceCurrencyCode());
                result.add(map);
            }
        }
        // handle result
        GetGooglePriceCommand.notifyResult(setupListener.callback.command, BillingClient.BillingResponseCode.OK, result);
    }
}
