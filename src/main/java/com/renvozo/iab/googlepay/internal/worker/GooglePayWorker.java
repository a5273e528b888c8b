/*
 * Drives a single Play BillingClient. Connecting reports its result as a
 * GooglePlayInitResultEvent, queries pass store results to the given callbacks, and a purchase
 * flow ends in an MtLaunchBillingResultEvent. launchBilling stores the order's params in
 * pendingParams. The client's purchase listener, onPurchasesUpdated, later attaches the signed
 * purchase JSON to those params and includes them in the event. The last successful purchase query
 * is cached so callers can read it again without a store round trip. Queries and launches expect a
 * connected client, since nothing here waits for the connection.
 */
package com.renvozo.iab.googlepay.internal.worker;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.renvozo.iab.googlepay.BillingCallback;
import com.renvozo.iab.googlepay.GooglePayManager;
import com.renvozo.iab.googlepay.event.GooglePlayInitResultEvent;
import com.renvozo.iab.googlepay.event.MtLaunchBillingResultEvent;
import com.renvozo.iab.googlepay.internal.api.callback.CountryCodeCallback;
import com.renvozo.iab.googlepay.internal.api.callback.ListCallback;
import com.renvozo.iab.googlepay.internal.api.callback.PurchaseCallback;
import com.renvozo.iab.googlepay.internal.api.callback.PurchaseHistoryCallback;
import com.renvozo.iab.googlepay.internal.api.model.GoogleBillingParams;
import com.renvozo.iab.googlepay.internal.api.model.ProductDetails;
import com.renvozo.iab.googlepay.internal.config.BillingSettings;
import com.renvozo.iab.googlepay.internal.helper.GooglePayHelper;
import com.renvozo.iab.googlepay.internal.util.EventPoster;
import com.renvozo.iab.googlepay.util.SdkLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the Play billing client for GooglePayManager: connects, lists products and purchases, and
 * runs a purchase flow, whose end is posted as MtLaunchBillingResultEvent.
 */
public class GooglePayWorker {
    /** payActionState of MtLaunchBillingResultEvent. */
    public static final int PAY_ACTION_SUCCESS = 0;
    /**
     * Together with PAY_ACTION_SUCCESS and PAY_ACTION_FAIL, one of the three payActionState
     * values. onPurchasesUpdated picks one from the store's response code.
     */
    public static final int PAY_ACTION_CANCEL = 1;
    public static final int PAY_ACTION_FAIL = 2;

    /** The store's settings as fetchBillingConfig hands them on. */
    public interface BillingConfigListener {
        /**
         * loginState is 1 when the billing client is ready and 0 otherwise, as fetchBillingConfig
         * sets it.
         */
        void onResult(int loginState, BillingSettings settings);
    }

    private final BillingClient client;
    /**
     * Set by each launchBilling and never cleared, so every later purchase event carries the
     * params of the latest launch.
     */
    private GoogleBillingParams pendingParams;
    /**
     * Unfiltered list from the last successful purchase query. It is not keyed by sku type, so a
     * cached read returns whichever type was queried last. It is null until a query succeeds.
     */
    private List<Purchase> cachedPurchases;

    public GooglePayWorker(Application application) {
        // Results of every purchase flow arrive at onPurchasesUpdated. The billing library
        // requires pending purchases to be enabled before build.
        client = BillingClient.newBuilder(application)
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
    }

    public void start() {
        // No callback, so the setup outcome is seen only through the posted event.
        connect(null);
    }

    public boolean isReady() {
        return client.isReady();
    }

    public void connect(BillingCallback callback) {
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                boolean ok = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                // Posted for every setup result, success or failure, and before the callback runs.
                EventPoster.post(new GooglePlayInitResultEvent(ok, billingResult.getResponseCode(),
                        billingResult.getDebugMessage(), GooglePayManager.getBillingParams()));
                if (callback != null) callback.onResult(ok, billingResult);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect posts no event and passes the callback a null BillingResult, so
                // callbacks must accept null.
                if (callback != null) callback.onResult(false, null);
            }
        });
    }

    public void querySkuDetails(ListCallback callback, List<String> skuList, String skuType) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build();
        client.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                callback.onError(billingResult.getResponseCode(), billingResult.getDebugMessage());
                return;
            }
            List<ProductDetails> out = new ArrayList<>();
            // An OK answer with a null list becomes an empty list.
            if (skuDetailsList != null) {
                for (SkuDetails details : skuDetailsList) out.add(new ProductDetails(details));
            }
            callback.onSuccess(out);
        });
    }

    /** The held purchases of [skuType], only those of [skuList] when it is given. */
    public void queryPurchases(String skuType, List<String> skuList, PurchaseCallback callback, boolean useCache) {
        // A cached answer is delivered synchronously, before this method returns. A fresh answer
        // arrives later from the store.
        if (useCache && cachedPurchases != null) {
            callback.onSuccess(filter(cachedPurchases, skuList));
            return;
        }
        client.queryPurchasesAsync(skuType, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                callback.onError(billingResult.getResponseCode(), billingResult.getDebugMessage());
                return;
            }
            // The full list is cached before filtering, so a later cached read can filter by other
            // skus.
            cachedPurchases = purchases;
            callback.onSuccess(filter(purchases, skuList));
        });
    }

    private static List<Purchase> filter(List<Purchase> purchases, List<String> skuList) {
        // A null or empty skuList means no filter. A copy is returned, so changing the result
        // leaves the cache intact.
        if (skuList == null || skuList.isEmpty()) return new ArrayList<>(purchases);
        List<Purchase> out = new ArrayList<>();
        for (Purchase purchase : purchases) {
            // A purchase may hold several skus and is kept once if any of them matches, e.g. skus
            // [a, b] with skuList [b] is kept, and break prevents a second add.
            for (String sku : purchase.getSkus()) {
                if (skuList.contains(sku)) {
                    out.add(purchase);
                    break;
                }
            }
        }
        return out;
    }

    public void queryPurchaseHistory(String skuType, PurchaseHistoryCallback callback) {
        // History is passed through as it is, neither filtered nor cached.
        client.queryPurchaseHistoryAsync(skuType, (billingResult, records) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                callback.onError(billingResult.getResponseCode(), billingResult.getDebugMessage());
            } else {
                callback.onSuccess(records);
            }
        });
    }

    /** The store country this module last learnt (empty until a product price told it). */
    public void fetchBillingConfig(BillingConfigListener listener, CountryCodeCallback callback) {
        // Answers synchronously with the country code saved by GooglePayHelper. loginState
        // reflects readiness at call time, e.g. 0 while disconnected.
        listener.onResult(isReady() ? 1 : 0, new BillingSettings(GooglePayHelper.getCountryCode()));
    }

    public void launchBilling(ProductDetails product, FragmentActivity activity, GoogleBillingParams params) {
        // Stored before launching, so onPurchasesUpdated and post can include the params.
        pendingParams = params;
        BillingResult result = client.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSkuDetails(product.getSku()).build());
        // Only an immediate launch failure is posted here. Success, cancel and later failures come
        // through onPurchasesUpdated.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            post(PAY_ACTION_FAIL, result, null);
        }
    }

    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        // Success needs an OK code and a non-empty list. OK with a null or empty list is posted as
        // a failure.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
            Purchase purchase = purchases.get(0);
            // Writes the signed JSON into the shared params object, so its holders see the
            // purchase. Only the first purchase in the list is reported.
            if (pendingParams != null) pendingParams.setSignedData(purchase.getOriginalJson());
            post(PAY_ACTION_SUCCESS, result, purchase.getOriginalJson());
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            post(PAY_ACTION_CANCEL, result, null);
        } else {
            post(PAY_ACTION_FAIL, result, null);
        }
    }

    private void post(int payActionState, BillingResult result, String signedData) {
        SdkLogger.log("[launchBilling] state " + payActionState + " code " + result.getResponseCode());
        // Every event carries pendingParams, which is null if no launch has happened yet.
        EventPoster.post(new MtLaunchBillingResultEvent(payActionState, result.getResponseCode(), pendingParams,
                signedData, result.getDebugMessage()));
    }
}
