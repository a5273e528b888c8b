/*
 * Drives ProgressCheckHandler.process with a FileTasks whose completion callback stores the result
 * and the error in atomic references and then releases a one-count latch. Each test blocks on that
 * latch until the flow ends and then inspects what it reported. One test starts the in-process
 * StandInServer and initialises MTSub before handing over store data with a purchase token the
 * server doesn't know. The other passes no billing event at all.
 */
package com.renvozo.mtgplaysub.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renvozo.iab.googlepay.event.MtLaunchBillingResultEvent;
import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsub.MTSubAppOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import sdk.library.payment.model.FileTasks;
import standin.server.StandInServer;
import vendor.subscription.sdk.internal.data.ErrorResult;
import vendor.subscription.sdk.internal.data.PayDetailResult;

@RunWith(RobolectricTestRunner.class)
public class ProgressCheckHandlerTest {
    private final AtomicReference<PayDetailResult> result = new AtomicReference<>();
    private final AtomicReference<ErrorResult> error = new AtomicReference<>();
    /**
     * Counted down once by the callback, and tests wait on it for up to ten seconds. The boolean
     * from await is not checked, so if the callback never runs, error.get() is null in the
     * assertion that follows.
     */
    private final CountDownLatch ended = new CountDownLatch(1);

    private FileTasks tasks(MtLaunchBillingResultEvent event) {
        return new FileTasks(7029803307023000000L, "order-1", "vip_month", "1001", true, 200L,
                new FileTasks.PayInfo("USD", "4.99"), event, (r, e) -> {
                    // The callback receives a result and an error and stores both as given, so a
                    // test can assert that the one it doesn't expect is null.
                    result.set(r);
                    error.set(e);
                    ended.countDown();
                    // The lambda implements a Kotlin function type returning Unit, so from Java it
                    // has to return Unit.INSTANCE explicitly.
                    return kotlin.Unit.INSTANCE;
                });
    }

    /** A purchase token the server has no transaction for is checked twice and then refused. */
    @Test
    public void purchaseTheServerNeverRecordedIsRefused() throws Exception {
        StandInServer.start();
        MTSub.init(RuntimeEnvironment.getApplication(), MTSubAppOptions.Channel.DEFAULT,
                new MTSubAppOptions.Builder().appId("7029803307023000000").build());
        new ProgressCheckHandler().process(tasks(new MtLaunchBillingResultEvent(0, 0, null,
                "{\"productId\":\"vip_month\",\"purchaseToken\":\"made-up-token\"}", "")));

        ended.await(10, TimeUnit.SECONDS);
        assertEquals("40004", error.get().code());
        assertNull(result.get());
    }

    /** A store answer without signed purchase data ends the flow with 20008. */
    @Test
    public void missingSignedDataEndsWith20008() throws Exception {
        // This test neither starts the server nor initialises MTSub, and expects the flow to end
        // with 20008 on the null event.
        new ProgressCheckHandler().process(tasks(null));

        ended.await(10, TimeUnit.SECONDS);
        assertEquals("20008", error.get().code());
    }
}
