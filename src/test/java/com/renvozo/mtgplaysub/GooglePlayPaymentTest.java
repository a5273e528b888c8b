/*
 * Creates a subscription order for a Google Play product against StandInServer and waits for its
 * outcome. MTSub is initialised on the GOOGLE channel with an app id and a logged-in user, then
 * createSubProductOrder is called with a product parsed from a two-field JSON and a callback that
 * stores success or failure in atomic references. The main looper is pumped until a failure
 * arrives, and the test expects error code 20001 and no success.
 */
package com.renvozo.mtgplaysub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsub.MTSubAppOptions;
import com.renvozo.library.mtsubxml.api.VipSubApiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;
import vendor.library.subscribe.ui.callback.SubRequestCallback;
import vendor.subscription.sdk.internal.data.ErrorResult;
import vendor.subscription.sdk.internal.data.PayDetailResult;
import vendor.subscription.sdk.internal.data.ProductListData;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayPaymentTest {

    /** On the Google channel the order goes to the Play purchase flow, which ends without a purchase. */
    @Test
    public void payingThroughPlayEndsWithoutPurchase() throws Exception {
        StandInServer.start();
        MTSub.init(RuntimeEnvironment.getApplication(), MTSubAppOptions.Channel.GOOGLE,
                new MTSubAppOptions.Builder().appId("7029803307023000000").build());
        MTSub.setUser("1001", "token-of-user-1001");
        // Idling runs any work that init and setUser posted to the main thread before the order
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        // Only product_id and platform_type are given; Gson leaves every other field of ListData
        // unset.
        ProductListData.ListData product = new com.google.gson.Gson().fromJson(
                "{\"product_id\":\"vip_month\",\"platform_type\":3}", ProductListData.ListData.class);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<PayDetailResult> paid = new AtomicReference<>();
        AtomicReference<ErrorResult> failed = new AtomicReference<>();

        VipSubApiHelper.INSTANCE.createSubProductOrder(activity, product, "1001", null,
                new SubRequestCallback<PayDetailResult>() {
                    @Override public void onSubRequestSuccess(PayDetailResult request) { paid.set(request); }
                    @Override public void onSubRequestFailed(ErrorResult error) { failed.set(error); }
                }, 7029803307023000000L, 1, null, Collections.emptyMap(), false);
        // Up to 200 rounds of 25 ms, about five seconds; the loop ends early once the failure
        // callback has stored its error.
        for (int i = 0; i < 200 && failed.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // If no failure arrived in time, failed.get() is null and this line throws a
        // NullPointerException instead of failing the assertion.
        assertEquals("20001", failed.get().code());
        assertNull(paid.get());
    }
}
