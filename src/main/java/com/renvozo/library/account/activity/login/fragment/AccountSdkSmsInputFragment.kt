/*
 * Screen where the user types a phone number and area code to request an SMS verification code.
 * The SMS and rule view models are shared with the parent fragment, or with the host activity when
 * there is no parent. On every edit, the entered area code and phone are copied into the static
 * AccountSdkUtils fields and into the SMS view model. The button's enabled state comes from those
 * fields. A button click validates the number, passes through the policy agreement when the view
 * model allows submission, and then asks the view model to send the code. Views are bound in
 * onViewCreated, so the listeners and lifecycle callbacks depend on it having run first.
 */
package com.renvozo.library.account.activity.login.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.widget.AccountSdkClearEditText

import account.login.router.AccountSdkUtils
import account.login.router.PhoneInputHelper
import com.renvozo.library.account.util.EditTextHelper
import account.session.InputDialogHelper

import com.renvozo.library.account.dialog.CommonDialog

class AccountSdkSmsInputFragment : AccountSdkBaseFragment(), View.OnClickListener {
    /**
     * Scoped to the parent fragment when nested, otherwise to the activity, so the same instance
     * is shared with the container. It is resolved lazily on first use, which must come after
     * attach because requireActivity throws when there is no activity.
     */
    private val smsViewModel by lazy {
        (parentFragment ?: requireActivity())
                .let {
                    ViewModelProvider(it)
                }
                .get(AccountSdkSmsViewModel::class.java)
    }

    /**
     * Uses the same scoping as smsViewModel. It drives the policy agreement step that can run
     * before a code request.
     */
    private val ruleViewModel by lazy {
        (parentFragment ?: requireActivity())
                .let {
                    ViewModelProvider(it)
                }
                .get(AccountSdkRuleViewModel::class.java)
    }

    /**
     * Assigned in onViewCreated. The text watcher, onClick, onActivityResult and onResume all read
     * these fields and would throw if they ran before then.
     */
    private lateinit var phoneEditText: AccountSdkClearEditText
    private lateinit var getSmsButton: Button
    /**
     * Built on the first failed mainland check and reused by later prompts.
     */
    private var dialog: CommonDialog? = null
    private var areaCodeView: TextView? = null
    /**
     * Area code last passed to PhoneInputHelper.applyAreaCode. onResume compares it with the
     * global value so the code is reapplied only when it has changed.
     */
    private var lastAreaCode: String? = null

    override val editText: EditText
        get() = phoneEditText

    private fun addPhoneTextWatcher() {
        phoneEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Each edit rewrites the global area code and phone and recomputes the button state,
            // so the stored values always follow the field.
            override fun afterTextChanged(s: Editable) {
                refreshGetSmsButton()
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AccountSdkLog.debug("onActivityResult : $requestCode , $resultCode")

        // result of the area code picker
        if (requestCode == 17) {
            // RESULT_OK with null data logs a warning. A non-OK result that still carries data is
            // ignored without a log.
            if (resultCode == Activity.RESULT_OK && data != null) {
                val mobileCodeBean =
                    data.getSerializableExtra("MOBILE_CODE_BEAN") as AccountSdkMobileCodeBean?
                AccountSdkLog.debug("onActivityResult -> mobileCodeBean is $mobileCodeBean")
                if (mobileCodeBean != null) {
                    try {
                        val mobileCode = mobileCodeBean.code
                        // The view model gets the picked code together with the current phone
                        // text. The label then shows the code with a "+" prefix, so "44" becomes
                        // "+44", and the global area code is updated.
                        with(smsViewModel) {
                            onPhoneNumberChanged(mobileCode, phoneEditText.text.toString())
                        }
                        areaCodeView?.text = "+${mobileCode}"
                        AccountSdkUtils.AREACODE = mobileCode
                    } catch (e: Exception) {
                        AccountSdkLog.error(e.toString())
                    }
                } else {
                    AccountSdkLog.warn("onActivityResult ->  mobileCodeBean is null !")
                }
            } else if (data == null) {
                AccountSdkLog.warn("onActivityResult -> data is null ")
            }
        }
    }

    private val baseActivity: BaseAccountSdkActivity
        get() = activity as BaseAccountSdkActivity

    /**
     * Reads the area code back from the label by removing every "+" and trimming, so "+44 " gives
     * "44". When the label is absent, "86" is used instead. Both values are pushed to the view
     * model.
     */
    private fun saveAreaCodeAndPhone() {
        AccountSdkUtils.AREACODE =
            areaCodeView?.text?.toString()?.replace("+", "")?.trim() ?: "86"
        AccountSdkUtils.PHONE = phoneEditText.text.toString().trim()
        smsViewModel.onPhoneNumberChanged(
            AccountSdkUtils.AREACODE,
            AccountSdkUtils.PHONE
        )
    }

    override fun onClick(v: View) {
        val activity = baseActivity
        when (v.id) {
            R.id.tv_login_areacode -> {
                smsViewModel.onFragmentAttached(activity, this)

            }
            // Saving first means that validation and the request both use the current field
            // contents, not stale globals.
            R.id.btn_login_get_sms -> {
                saveAreaCodeAndPhone()
                val areaCode: String = AccountSdkUtils.AREACODE
                val phone: String = AccountSdkUtils.PHONE
                if (checkPhoneValid(areaCode, phone)) {
                    // Nothing happens when canRequest returns false.
                    if (AccountSdkUtils.canRequest(baseActivity, true)) {
                        smsViewModel.refreshPage()
                        // When submission is allowed, the request runs only inside the callback
                        // handed to requirePolicy. Otherwise it is sent directly.
                        if (smsViewModel.canSubmit()) {
                            ruleViewModel.requirePolicy(activity) {
                                requestSmsCode(activity)
                            }
                        } else {
                            requestSmsCode(activity)
                        }
                    }
                }
            }
        }
    }

    /**
     * The agreement fragment is added only when submission is allowed. The lookup prevents
     * stacking a second copy when one is already attached. commitAllowingStateLoss lets the
     * transaction go through even after the state has been saved.
     */
    private fun addAgreeRuleFragment() {
        if (!smsViewModel.canSubmit()) {
            return
        }
        if (childFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) as AccountAgreeRuleFragment? == null) {
            childFragmentManager.beginTransaction()
                    .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
                    .commitAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.accountsdk_ad_login_screen_sms_input_fragment, container, false)

    /**
     * Full-screen scenes delegate to PhoneInputHelper. Other scenes reject an empty phone with a
     * message. For area code "86" or "+86", the phone must start with "1" and be 11 characters
     * long: "12345678901" passes, while "1234567890" opens the confirm dialog and returns false.
     * Any other area code accepts any non-empty phone.
     */
    private fun checkPhoneValid(areaCode: String, phone: String): Boolean {
        if (smsViewModel.sceneType == SceneType.FULL_SCREEN) {
            return PhoneInputHelper.isPhoneValid(baseActivity, areaCode, phone)
        } else {
            if (TextUtils.isEmpty(phone)) {
                baseActivity.showMessage(baseActivity.resources.getString(R.string.accountsdk_login_phone_null))
                return false
            }
            if (!TextUtils.isEmpty(areaCode) && ("86" == areaCode || "+86" == areaCode)
                && (!phone.startsWith("1") || phone.length != 11)
            ) {
                showPhoneConfirmDialog(baseActivity)
                return false
            }
        }
        return true
    }

    private fun refreshGetSmsButton() {
        saveAreaCodeAndPhone()

        // Both values are already trimmed, so a phone of only spaces keeps the button disabled. A
        // label of just "+" gives an empty area code and also disables it.
        val isEnable: Boolean = (!TextUtils.isEmpty(AccountSdkUtils.AREACODE)
                && !TextUtils.isEmpty(AccountSdkUtils.PHONE))
        PhoneInputHelper.setButtonEnabled(isEnable, getSmsButton)
    }

    private fun initPhoneFields() {
        val initPhone = smsViewModel.phoneExtra
        if (!TextUtils.isEmpty(initPhone?.areaCode)) {
            if (initPhone!!.areaCode!!.startsWith("+")) {
                areaCodeView?.text = initPhone.areaCode
            } else {
                areaCodeView?.text = String.format("+%s", initPhone.areaCode)
            }
        }
        // Verify data is applied after the phone extra, so its phoneCC overrides the extra's area
        // code. Both values get a "+" prefix when it is missing.
        val initVerifyData: AccountSdkVerifyPhoneDataBean? =
            smsViewModel.verifyPhoneLiveData.value
        initVerifyData?.let {
            if (it.phoneCC.isNullOrEmpty().not()) {
                if (it.phoneCC.startsWith("+")) {
                    areaCodeView?.text = it.phoneCC
                } else {
                    areaCodeView?.text = String.format("+%s", it.phoneCC)
                }
            }
            if (it.phoneNum.isNullOrEmpty().not()) {
                phoneEditText.setText(it.phoneNum)
            }
        }
        // Moves the cursor to the end of any prefilled number.
        phoneEditText.setSelection(phoneEditText.text?.length ?: 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getSmsButton = view.findViewById(R.id.btn_login_get_sms)
        phoneEditText = view.findViewById(R.id.et_login_phone)
        areaCodeView = view.findViewById(R.id.tv_login_areacode)
        EditTextHelper.applyHint(
            phoneEditText,
            getString(R.string.accountsdk_login_phone),
            16
        )
        smsViewModel.codeLength = 1
        initPhoneFields()
        areaCodeView?.setOnClickListener(this)
        // The session's subtitle and background replace the layout defaults only when non-empty or
        // non-null.
        smsViewModel.adLoginSession?.let {
            if (it.subtitle.isNotEmpty()) {
                getSmsButton.text = it.subtitle
            }
            if (it.loginType != 0) {
                getSmsButton.setTextColor(it.loginType)
            }
            val createDrawable = it.createBackground()
            if (createDrawable != null) {
                getSmsButton.background = createDrawable
            }
        }
        getSmsButton.setOnClickListener(this)
        // The initial state is computed explicitly because the watcher is attached afterwards, so
        // the setText in initPhoneFields does not pass through it.
        refreshGetSmsButton()
        addPhoneTextWatcher()
        addAgreeRuleFragment()
        // LinkMovementMethod makes clickable spans in the privacy text respond to taps. When no
        // text is built, the view keeps its layout text.
        smsViewModel.buildPrivacyText(baseActivity)?.let {
            view.findViewById<TextView>(R.id.tv_phone_unavailable).apply {
                movementMethod = LinkMovementMethod.getInstance()
                text = it
            }
        }
        lastAreaCode = AccountSdkUtils.AREACODE
        PhoneInputHelper.applyAreaCode(activity, lastAreaCode, phoneEditText)
    }

    /**
     * The listener is bound to the activity passed on the first call, since later calls reuse the
     * same dialog.
     */
    private fun showPhoneConfirmDialog(activity: BaseAccountSdkActivity) {
        if (dialog == null) {
            dialog = CommonDialog.CommonDialogBuilder(this.activity).apply {
                setTitle(activity.getString(R.string.accountsdk_login_dialog_title))
                setContent(activity.getString(R.string.accountsdk_login_phone_dialog_content))
                setCancelText(activity.getString(R.string.accountsdk_cancel))
                setConfirmText(activity.getString(R.string.accountsdk_login_phone_dialog_confirm))
                setCancelable(true)
                setListener(LoginDialogListener(activity))
            }.create()
        }
        dialog?.show()
    }


    /**
     * Sends the global values saved by the last saveAreaCodeAndPhone. The keyboard is hidden while
     * the view model's dialog is shown and restored when it is dismissed.
     */
    private fun requestSmsCode(activity: BaseAccountSdkActivity) {
        with(smsViewModel) {
            requestSmsVerifyCode(
                activity,
                AccountSdkUtils.AREACODE,
                AccountSdkUtils.PHONE,
                object : InputDialogHelper.RequestCallback {
                    override fun onDialogShow() {
                        hideKeyboard(phoneEditText)
                    }

                    override fun onDialogDismiss() {
                        showKeyboard(phoneEditText)
                    }

                })
        }
    }

    override fun onPause() {
        super.onPause()
        // Writes shared back to the view model so onResume can read it again after the pause.
        smsViewModel.autoFillEnabled = shared
    }

    override fun onResume() {
        shared = smsViewModel.autoFillEnabled
        // The phone field takes focus only when the flag read from the view model is false.
        if (!shared) {
            phoneEditText.requestFocus()
        }
        super.onResume()
        // Returns early when the global area code is null or unchanged. A null lastAreaCode always
        // falls through and applies the current value.
        if (lastAreaCode != null) {
            if (AccountSdkUtils.AREACODE == null || AccountSdkUtils.AREACODE == lastAreaCode) {
                return
            }
        }
        lastAreaCode = AccountSdkUtils.AREACODE
        PhoneInputHelper.applyAreaCode(activity, lastAreaCode, phoneEditText)
    }

    companion object {
        fun newInstance(): AccountSdkSmsInputFragment {
            return AccountSdkSmsInputFragment()
        }
    }
}
