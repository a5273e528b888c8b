/*
 * Sends three signed payment requests to StandInServer and waits for each reply through Answer, a
 * callback that keeps either the success data or the failure code. Each request is given the
 * Robolectric application as its context. The steps are an order creation, a purchase notice and a
 * subscription-history check.
 */
package com.renvozo.iab.googlepay.internal.network.request

import android.os.Looper
import com.renvozo.iab.googlepay.core.net.ResponseCallback
import com.renvozo.iab.googlepay.internal.network.bean.PaymentParamsInfo
import com.renvozo.iab.googlepay.internal.network.bean.SubsHistoryValidatorInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class GooglePlayPaymentRequestsTest {

    /**
     * Records whichever callback arrives; the failure message is dropped, and only the code is
     * kept for asserts.
     */
    private class Answer<T> : ResponseCallback<T> {
        var data: T? = null
        var failure: Int? = null
        override fun onSuccess(data: T) {
            this.data = data
        }

        override fun onFailure(code: Int, message: String) {
            failure = code
        }

        /**
         * Polls up to 200 rounds of 25 ms, about 5 s, idling the main looper each round so
         * callbacks posted there can run. It returns itself even on timeout, so a missing answer
         * shows up as null data or failure in the asserts.
         */
        fun await(): Answer<T> {
            for (i in 0 until 200) {
                if (data != null || failure != null) break
                Thread.sleep(25)
                shadowOf(Looper.getMainLooper()).idle()
            }
            return this
        }
    }

    /**
     * Signed requests to the payment server: an order is made and stays unpaid, a purchase notice
     * is refused, and no subscription token counts as valid.
     */
    @Test
    fun orderStaysUnpaidNoticeIsRefusedAndNoSubscriptionIsValid() {
        StandInServer.start()
        val context = RuntimeEnvironment.getApplication()

        val order = Answer<PaymentParamsInfo>()
        // The micros value matches the shown price: 4.99 × 1,000,000 = 4,990,000.
        GoogleCreateOrderRequest.Builder().setProductId("snappass.vip.month").setOutTradeId("o-1")
            .setMerchantId(7).setGid("g-1").setUid("1").setPrice("$4.99").setPriceAmountMicros(4_990_000)
            .setPriceCurrencyCode("USD").setTitle("VIP").setDescription("month").setType("inapp").build()
            .googlePlayCreateOrder(context, order)
        // The order's out_pay_id echoes the out trade id given to the builder, and its status 0
        // marks it unpaid.
        assertEquals("o-1", order.await().data!!.out_pay_id)
        assertEquals(0, order.data!!.status)

        val notice = Answer<PaymentParamsInfo>()
        // The purchase data is passed as a JSON string holding the purchase token.
        GooglePlayInAppNotifyRequest("o-1", "g-1", "{\"purchaseToken\":\"t-1\"}", "s", "1").googlePlayNotify(context, notice)
        // The refusal comes back through onFailure, so the check reads the code rather than data.
        assertEquals(40002, notice.await().failure)

        val history = Answer<SubsHistoryValidatorInfo>()
        GoogleSubsHistoryValidatorRequest(listOf("t-1", "t-2")).requestSubsHistoryValidator(context, history, false)
        assertNotNull(history.await().data)
        // A reply arrives, but its validSubsToken list is empty for both tokens sent.
        assertTrue(history.data!!.validSubsToken.isEmpty())
    }
}
