/*
 * Wraps the store-result callbacks for product lists and purchases. Each wrapper first logs the
 * result under a call name through SdkLogger, then posts the delivery to the main thread. The log
 * line is written on the thread the answer arrives on, before the post, so log order follows
 * arrival order even when main-thread delivery is delayed.
 */
package com.renvozo.iab.googlepay.internal.util;

import android.os.Handler;
import android.os.Looper;

import com.renvozo.iab.googlepay.internal.api.callback.ListCallback;
import com.renvozo.iab.googlepay.internal.api.callback.PurchaseCallback;
import com.renvozo.iab.googlepay.util.SdkLogger;

/** Hands a store answer to the caller on the main thread, logged under the call's name. */
public final class Callbacks {
    /**
     * One main-looper handler shared by every wrapper, so deliveries run in the order they were
     * posted.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Callbacks() {
    }

    public static ListCallback wrap(ListCallback callback, String name) {
        return new ListCallback() {
            @Override
            public void onSuccess(java.util.List<com.renvozo.iab.googlepay.internal.api.model.ProductDetails> resultList) {
                SdkLogger.log("[" + name + "] " + resultList);
                // A null callback is allowed: the result is still logged, but nothing is posted.
                if (callback != null) MAIN.post(() -> callback.onSuccess(resultList));
            }

            @Override
            public void onError(int responseCode, String debugMsg) {
                SdkLogger.log("[" + name + "] error " + responseCode + " " + debugMsg);
                if (callback != null) MAIN.post(() -> callback.onError(responseCode, debugMsg));
            }
        };
    }

    public static PurchaseCallback wrap(PurchaseCallback callback, String name) {
        return new PurchaseCallback() {
            @Override
            public void onSuccess(java.util.List<com.android.billingclient.api.Purchase> purchases) {
                // Only the count is logged. purchases must be non-null, since its size is read
                // before delivery.
                SdkLogger.log("[" + name + "] " + purchases.size() + " purchases");
                if (callback != null) MAIN.post(() -> callback.onSuccess(purchases));
            }

            @Override
            public void onError(int responseCode, String debugMsg) {
                SdkLogger.log("[" + name + "] error " + responseCode + " " + debugMsg);
                if (callback != null) MAIN.post(() -> callback.onError(responseCode, debugMsg));
            }
        };
    }
}
