/*
 * Shows the policy checkbox and rule text, and shares its accepted state with the enclosing screen
 * through AccountSdkRuleViewModel. The view model owner is the grandparent when the parent is one
 * of the two SMS input fragments, otherwise the parent, with the activity as fallback. Clicks flip
 * the checkbox, write the new value into policyAccepted and report a click event. Changes made
 * elsewhere come back through the observer.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginAgreeLayoutBinding
import com.renvozo.library.account.fragment.BaseBindingAccountFragment
import com.renvozo.library.account.analytics.AnalyticsEvent
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.util.RuleHelper

/**
 * 运营商条款勾选区域
 */
class AccountAgreeRuleFragment : BaseBindingAccountFragment<AccountsdkLoginAgreeLayoutBinding>() {

    /**
     * The view model is resolved lazily on first use, in onViewCreated, so the fragment must be
     * attached by then for requireActivity to work.
     */
    private val viewModel: AccountSdkRuleViewModel by lazy {
        val parentFragment = parentFragment
        val viewModel: ViewModelStoreOwner =
                if (parentFragment is AccountSdkSmsInputFragment || parentFragment is NewAccountSdkSmsInputFragment) {
                    // If the SMS fragment itself has no parent, the activity becomes the owner.
                    parentFragment?.parentFragment ?: requireActivity()
                } else parentFragment ?: requireActivity()
        ViewModelProvider(viewModel).get(AccountSdkRuleViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_agree_layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the AD_HALF_SCREEN scene zeroes the start and end margins. Other scenes keep the
        // layout's margins.
        if(viewModel.sceneType == SceneType.AD_HALF_SCREEN) {
            // 广告半屏场景下去除左右边距
            val layoutParams = view.layoutParams as  ViewGroup.MarginLayoutParams
            layoutParams.marginStart = 0
            layoutParams.marginEnd = 0
            view.layoutParams = layoutParams
        }
        val operator = viewModel.mobileOperator
        val operatorName = if (operator != null) operator.operatorName else null
        RuleHelper.setRuleText(requireActivity(), binding.tvAgreeRule, operatorName, viewModel.policyBeans,
                viewModel.operatorAvailable, viewModel.policyCheckEnabled)
        // The initial state is read directly before the observer is registered, so the checkbox is
        // correct before LiveData dispatches anything.
        binding.ivAgreeCheck.isSelected = viewModel.isPolicyAccepted
        binding.llAgreeArea.setOnClickListener { onAgreeClick(it) }
        // The observer only mirrors the value, so when onAgreeClick sets a value that is already
        // shown, nothing changes.
        viewModel.policyAccepted.observe(viewLifecycleOwner, this::onAgreeStateChanged)
    }

    override fun onDestroyView() {
        viewModel.policyAccepted.removeObservers(this)
        super.onDestroyView()
        view?.let { (it.parent as ViewGroup?)?.removeView(it) }
    }

    private fun onAgreeClick(v: View) {
        val check = !binding.ivAgreeCheck.isSelected
        binding.ivAgreeCheck.isSelected = check
        // Every observer of this view model's policyAccepted, including those in other views, sees
        // the new value.
        viewModel.policyAccepted.value = check
        val event = AnalyticsEvent(viewModel.sceneType, viewModel.screenName)
        event.setElement("check")
        // 上报点击前的勾选状态
        event.setAgreementChecked(!check)
        val operator = viewModel.mobileOperator
        event.setOperator(operator?.getStaticsOperatorName())
        event.setLabel(viewModel.operatorLabel)
        AnalyticsReporter.reportClick(event)
    }

    private fun onAgreeStateChanged(isAgree: Boolean) {
        binding.ivAgreeCheck.isSelected = isAgree
    }
}
