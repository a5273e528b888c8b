/*
 * Shows the newest order and the app version. The fragment requests the order list once and binds
 * the first order of the response into the layout's variables. The click listener is rebuilt on
 * every response, so a card tap uses the order from the latest data.
 */
package com.talralor.snappass.ui.me

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.talralor.snappass.BuildConfig
import com.talralor.snappass.R
import com.talralor.snappass.base.BaseFragment
import com.talralor.snappass.base.DataState
import com.talralor.snappass.data.NetworkRepository
import com.talralor.snappass.databinding.FragmentGoogleMeBinding
import com.talralor.snappass.model.OrderSelectedResponse
import com.talralor.snappass.support.StateLiveData
import com.talralor.snappass.ui.member.MemberCenterActivity
import kotlinx.coroutines.launch
import shared.app.core.router.ImageRouter

/**
 * Tab 2: me. The latest order from the server's order list (a tap opens its detail page) and the
 * way to the member center.
 */
class GoogleMeFragment : BaseFragment<FragmentGoogleMeBinding>() {

    /**
     * This live data is owned by the fragment, so the request repeats each time initData runs.
     */
    private val orders = StateLiveData<OrderSelectedResponse>()

    override fun getLayoutId() = R.layout.fragment_google_me

    override fun initView() {
        mBinding.versionText.text = BuildConfig.VERSION_NAME
    }

    override fun initData() {
        orders.observe(this) { resp ->
            mBinding.setLoading(false)
            // Only the first entry is used. A missing list or an empty list gives null, which
            // clears the card.
            val order = resp.data?.list?.firstOrNull()
            mBinding.setOrderInfo(order)
            // The card is visible only on success. A failed response hides it even if older data
            // was shown.
            mBinding.setVisible(resp.dataState == DataState.STATE_SUCCESS)
            mBinding.orderDesc.text = order?.subject ?: ""
            mBinding.setClickListener(View.OnClickListener { v ->
                if (v === mBinding.actionLayout) {
                    startActivity(Intent(requireContext(), MemberCenterActivity::class.java))
                } else if (v === mBinding.cardLayout && order != null) {
                    ImageRouter.launch(context, order.detailUrl)
                }
            })
        }
        // Loading is shown before the request starts and cleared by the observer on any response.
        mBinding.setLoading(true)
        lifecycleScope.launch { NetworkRepository.getInstance().orderList(orders) }
    }
}
