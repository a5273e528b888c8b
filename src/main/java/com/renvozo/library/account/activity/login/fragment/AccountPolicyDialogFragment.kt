/*
 * Builds the consent dialog around a rule view model, which the host must pass in through
 * setRuleViewModel before the dialog is created. Agree hands the current activity to its onAgree,
 * and cancel calls onCancel.
 */
package com.renvozo.library.account.activity.login.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel

/** Asks for the privacy policy's consent before a login goes on: agree runs the login, cancel drops it. */
class AccountPolicyDialogFragment : DialogFragment() {
    private var ruleViewModel: AccountSdkRuleViewModel? = null
    private var showCancel = false

    fun setRuleViewModel(viewModel: AccountSdkRuleViewModel) {
        ruleViewModel = viewModel
    }

    fun setShowCancel(show: Boolean) {
        showCancel = show
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val viewModel = ruleViewModel
        // With no view model set, dismissal is requested, yet a dialog is still built and
        // returned. Both its buttons then reach nothing through the null-safe calls.
        if (viewModel == null) dismissAllowingStateLoss()
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(R.string.accountsdk_policy_dialog_title)
            .setMessage(R.string.accountsdk_policy_dialog_message)
            .setPositiveButton(R.string.accountsdk_policy_agree) { _, _ -> viewModel?.onAgree(requireActivity()) }
            .setNegativeButton(R.string.accountsdk_cancel) { _, _ -> viewModel?.onCancel() }
        return builder.create()
    }
}
