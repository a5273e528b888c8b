/*
 * Calls VipSubApiHelper for a VIP lookup, its sign-in requirement and repeat throttling, and a
 * product purchase. Each call reports through a SubRequestCallback that fills AtomicReferences.
 * await polls those references while running the main looper so callbacks posted to it can run.
 * The one-second sleeps keep one test's throttle window from dropping a lookup in another test,
 * since the window is not reset between tests.
 */
package com.renvozo.library.mtsubxml.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsub.MTSubAppOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import standin.server.StandInServer;
import vendor.library.subscribe.ui.callback.SubRequestCallback;
import vendor.subscription.sdk.internal.data.AccountStatusResult;
import vendor.subscription.sdk.internal.data.ErrorResult;
import vendor.subscription.sdk.internal.data.PayDetailResult;
import vendor.subscription.sdk.internal.data.ProductListData;
import vendor.subscription.sdk.internal.data.ProductsGroupData;

@RunWith(RobolectricTestRunner.class)
public class VipSubApiHelperTest {
    private static final long APP_ID = 7029803307023000000L;

    /**
     * Runs before each test: it starts the server, initialises MTSub with APP_ID as a string and
     * signs in user 1001. The throttle test signs out and back in on top of this.
     */
    @Before
    public void signIn() {
        StandInServer.start();
        MTSub.init(RuntimeEnvironment.getApplication(), MTSubAppOptions.Channel.DEFAULT,
                new MTSubAppOptions.Builder().appId(String.valueOf(APP_ID)).build());
        MTSub.setUser("1001", "token-of-user-1001");
    }

    /**
     * Returns as soon as the supplier gives a non-null value. Otherwise it returns null after 200
     * tries 25 ms apart, about 5 seconds, and the caller's assertion then reports the timeout.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200 && value.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return value.get();
    }

    /**
     * Adapts two AtomicReferences to one callback: success fills ok and failure fills failed, so a
     * test can await either outcome.
     */
    private static <T> SubRequestCallback<T> into(AtomicReference<T> ok, AtomicReference<ErrorResult> failed) {
        return new SubRequestCallback<T>() {
            @Override public void onSubRequestSuccess(T request) { ok.set(request); }
            @Override public void onSubRequestFailed(ErrorResult error) { failed.set(error); }
        };
    }

    /** A signed-in user who bought nothing is not VIP and has no contract. */
    @Test
    public void vipInfoOfAUserWhoBoughtNothingIsNotVip() throws Exception {
        Thread.sleep(1000); // past any earlier lookup's 1 s window
        AtomicReference<AccountStatusResult> info = new AtomicReference<>();
        AtomicReference<ErrorResult> failed = new AtomicReference<>();
        VipSubApiHelper.INSTANCE.getVipInfo(APP_ID, "vip", into(info, failed), "snappass_vip");

        assertNotNull(await(info::get));
        assertFalse(info.get().getVipInfo().isVip());
        assertFalse(info.get().membership().hasContract());
    }

    /** Off the overseas build a VIP lookup needs a signed-in user, and a repeat within 1 s is dropped. */
    @Test
    public void vipLookupNeedsSignInAndIsThrottled() throws Exception {
        Thread.sleep(1000); // past any earlier lookup's 1 s window
        AtomicReference<AccountStatusResult> info = new AtomicReference<>();
        AtomicReference<ErrorResult> failed = new AtomicReference<>();
        // Signed out with an empty id and no token, the lookup must report neither success nor
        // failure. After waiting past one second and draining the looper, both references are
        // still null.
        MTSub.setUser("", null);
        VipSubApiHelper.INSTANCE.getVipInfo(APP_ID, "vip", into(info, failed), "snappass_vip");
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(info.get());
        assertNull(failed.get());

        MTSub.setUser("1001", "token-of-user-1001");
        // The second call follows at once, inside the first call's one-second window. It is
        // dropped, so repeat stays null after a further wait while the first call fills info.
        VipSubApiHelper.INSTANCE.getVipInfo(APP_ID, "vip", into(info, failed), "snappass_vip");
        AtomicReference<AccountStatusResult> repeat = new AtomicReference<>();
        VipSubApiHelper.INSTANCE.getVipInfo(APP_ID, "vip", into(repeat, failed), "snappass_vip");
        assertNotNull(await(info::get));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(repeat.get());
        Thread.sleep(1000); // leaves the window for the next lookup
    }

    /** The entrance lists its products; paying for one goes to Play and ends without a purchase (20001). */
    @Test
    public void payingForAProductEndsUnpaid() throws Exception {
        AtomicReference<ProductsGroupData> groups = new AtomicReference<>();
        AtomicReference<ErrorResult> failed = new AtomicReference<>();
        VipSubApiHelper.INSTANCE.getEntranceProductsGroup(APP_ID, "snappass_vip", "vip", false, into(groups, failed));
        assertNotNull(await(groups::get));
        // The purchase relies on the first group's second product being vip_year. The id check
        // makes a change in the list's order fail here rather than inside the purchase.
        ProductListData.ListData product = groups.get().getGroups().get(0).getProducts().get(1);
        assertEquals("vip_year", product.getProductId());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<PayDetailResult> paid = new AtomicReference<>();
        // The outcome comes back through failed. await returns the first error, and paid must
        // still be null, so the flow reports only a failure.
        VipSubApiHelper.INSTANCE.createSubProductOrder(activity, product, "1001", null,
                into(paid, failed), APP_ID, 1, null, Collections.emptyMap(), false);

        assertEquals("20001", await(failed::get).code());
        assertNull(paid.get());
    }
}
