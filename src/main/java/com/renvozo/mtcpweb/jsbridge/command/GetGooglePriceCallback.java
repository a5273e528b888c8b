/*
 * Starting point of a price query. It rejects requests without product ids and checks at runtime
 * that the billing library class exists. It then builds a BillingClient, stores it on the command
 * and starts the connection with a BillingSetupListener that carries the model. The flow continues
 * in BillingSetupListener and SkuDetailsListener, and every outcome ends in
 * GetGooglePriceCommand.notifyResult.
 */
package com.renvozo.mtcpweb.jsbridge.command;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import sdk.common.web.util.ClassUtils;
import sdk.common.webview.params.ParamsRequest;

import java.util.List;

public class GetGooglePriceCallback extends ParamsRequest.ParamsCallback<GetGooglePriceCommand.Model> {
    public final GetGooglePriceCommand command;

    public GetGooglePriceCallback(GetGooglePriceCommand command, Class classOfT) {
        command.super(classOfT);
        this.command = command;
    }

    @Override
    public void onReceiveValue(GetGooglePriceCommand.Model model) {
        // A null model, null ids or an empty id array is answered at once with status 12, and no
        // client is created.
        if (null == model || null == model.productIds || model.productIds.length == 0) {
            GetGooglePriceCommand.notifyResult(command, 12, null);
            return;
        }
        // Checks for the class by name; if it is absent, the page gets BILLING_UNAVAILABLE instead
        // of a client being built.
        boolean billingClientClsExist = ClassUtils.isClassPresent("com.android.billingclient.api.BillingClient");
        if (!billingClientClsExist) {
            GetGooglePriceCommand.notifyResult(command, BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, null);
        } else {
            // Stored on the command so the listeners can query with it and buildAndSendResult can
            // end its connection; each request replaces any earlier client.
            command.billingClient = BillingClient.newBuilder(command.shared)
                                                 .setListener(new PurchasesUpdatedListener() {
                                                     @Override
                                                     public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                                                         // 此处不处理购买更新
                                                     }
                                                 })
                                                 .enablePendingPurchases()
                                                 .build();
            // The connection is asynchronous; its result arrives in
            // BillingSetupListener.onBillingSetupFinished or onBillingServiceDisconnected.
            command.billingClient.startConnection(new BillingSetupListener(this, model));
        }
    }
}
