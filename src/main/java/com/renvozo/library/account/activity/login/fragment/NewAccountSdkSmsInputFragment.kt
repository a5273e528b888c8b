/*
 * A login screen that collects an area code and a phone number, then asks the shared SMS view
 * model to send a verification code. When the view is created, the area code label is filled from
 * several sources in a fixed order, and values from the view model are applied last. After that,
 * every edit to the phone field pushes the trimmed inputs to the view model and turns the get-SMS
 * button on or off. A tap on that button validates the input and checks the network. It may then
 * wait for policy acceptance through the rule view model before requesting the code.
 */
package com.renvozo.library.account.activity.login.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.screen.fragment.AccountPlatformExpandableFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import com.renvozo.library.account.databinding.AccountsdkLoginSmsInputFragmentBinding
import com.renvozo.library.account.fragment.BaseBindingAccountFragment
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.widget.AccountSdkClearEditText
import account.login.router.AccountSdkUtils
import account.login.router.LoginRouter
import account.login.router.PhoneInputHelper
import account.session.AreaCodeCache
import account.session.InputDialogHelper
import com.renvozo.library.account.util.InputLimitHelper
import account.session.LoginHistory

class NewAccountSdkSmsInputFragment :
    BaseBindingAccountFragment<AccountsdkLoginSmsInputFragmentBinding>(),
    View.OnClickListener {

    // ViewModel 由父 Fragment 或 Activity 提供
    private val smsViewModel: AccountSdkSmsViewModel by lazy {
        // Because this is scoped to the parent fragment when there is one, and to the activity
        // otherwise, this screen and its host share one view model instance. The lazy value must
        // first be read after attachment, because requireActivity throws when the fragment is
        // detached.
        val owner = parentFragment ?: requireActivity()
        ViewModelProvider(owner).get(AccountSdkSmsViewModel::class.java)
    }

    private val ruleViewModel: AccountSdkRuleViewModel by lazy {
        val owner = parentFragment ?: requireActivity()
        ViewModelProvider(owner).get(AccountSdkRuleViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.accountsdk_login_sms_input_fragment

    override fun getPhoneEditText(): EditText = dataBinding.etLoginPhone

    /**
     * Requires the host activity to be a BaseAccountSdkActivity, because the cast is not checked.
     */
    private val baseActivity: BaseAccountSdkActivity
        get() = activity as BaseAccountSdkActivity

    /**
     * Each child is added only when the view model allows it and its container is still empty.
     * This way, children restored by the fragment manager after recreation are not stacked twice.
     * commitAllowingStateLoss lets the transaction run even after the state has been saved.
     */
    private fun initChildFragments() {
        // 规则区域
        if (smsViewModel.canSubmit()) {
            if (childFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) == null) {
                childFragmentManager.beginTransaction().replace(
                    R.id.fragment_agree_rule_content,
                    AccountAgreeRuleFragment()
                ).commitAllowingStateLoss()
            }
        }
        // 平台登录
        if (smsViewModel.canHandleLoginSession()) {
            if (childFragmentManager.findFragmentById(R.id.fly_platform_login) == null) {
                val transaction = childFragmentManager.beginTransaction()
                transaction.replace(
                    R.id.fly_platform_login,
                    AccountPlatformExpandableFragment.newInstance(smsViewModel.loginSession!!)
                ).commitAllowingStateLoss()
            }
        }
    }

    private fun updateInputState() {
        // The plus sign and the outer spaces are removed, so a label of "+852 " becomes "852".
        val phoneCC = (dataBinding.tvAreaCode.text?.toString() ?: "+86").replace("+", "").trim()
        val phoneNum = dataBinding.etLoginPhone.text.toString().trim()

        // The button is enabled only when both parts are non-empty. A label of just "+" therefore
        // gives an empty code and disables it. The number's format is not checked here.
        smsViewModel.onPhoneNumberChanged(phoneCC, phoneNum)
        // 只校验区号和手机号是否为空（不做格式校验）
        PhoneInputHelper.setButtonEnabled(
            phoneCC.isNotEmpty() && phoneNum.isNotEmpty(),
            dataBinding.btnLoginGetSms
        )
    }

    private fun sendSmsCode(baseActivity: BaseAccountSdkActivity) {
        // Both inputs are read again at send time, so the request uses whatever the fields hold at
        // that moment.
        val phoneCC = (dataBinding.tvAreaCode.text?.toString() ?: "+86").replace("+", "").trim()
        val phoneNum = dataBinding.etLoginPhone.text.toString().trim()

        smsViewModel.requestSmsVerifyCode(
            baseActivity, phoneCC, phoneNum,
            object : InputDialogHelper.RequestCallback {
                override fun onSuccess() {
                    // On success or failure, the phone field is marked as passed or failed through
                    // the base class's check helpers.
                    onCheckPassed(dataBinding.etLoginPhone)
                }

                override fun onFailure() {
                    onCheckFailed(dataBinding.etLoginPhone)
                }
            })
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        AccountSdkLog.i("onActivityResult : $requestCode , $resultCode")

        // Only request code 17 is handled. Any other result is only logged above.
        if (requestCode == 17) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val accountSdkMobileCodeBean =
                    data.getSerializableExtra("MOBILE_CODE_BEAN") as AccountSdkMobileCodeBean?
                AccountSdkLog.i("onActivityResult -> mobileCodeBean is $accountSdkMobileCodeBean")

                // A missing bean leaves the current area code and the view model unchanged.
                if (accountSdkMobileCodeBean == null) {
                    return
                }
                val code: String = accountSdkMobileCodeBean.code
                // The view model receives the bare code and the untrimmed phone text. This call
                // alone keeps the model in sync, because the text watcher listens to the phone
                // field and not to this label.
                smsViewModel.onPhoneNumberChanged(code, dataBinding.etLoginPhone.text.toString())
                // The label shows the code with a "+" prefix, so "44" is displayed as "+44".
                dataBinding.tvAreaCode.text = "+%s".format(code)
            } else {
                if (data == null) {
                    AccountSdkLog.w("onActivityResult -> data is null ")
                }
            }
        }
    }

    override fun onClick(view: View) {
        val id = view.id
        val baseActivity = baseActivity
        if (id == R.id.tv_area_code || id == R.id.tv_login_area_code_arrow) {
            smsViewModel.onFragmentAttached(baseActivity, this)
        } else if (id == R.id.btn_login_get_sms) {
            val phoneCC = (dataBinding.tvAreaCode.text?.toString() ?: "+86").replace("+", "").trim()
            val phone = dataBinding.etLoginPhone.text.toString().trim()
            // Because of short-circuit evaluation, the network check runs only after validation
            // passes. The failed step decides what the user sees.
            if (PhoneInputHelper.validate(baseActivity, phoneCC, phone)
                && AccountSdkUtils.checkNetwork(baseActivity, true)
            ) {
                // refreshPage is called before canSubmit is read, so the branch below sees the
                // state after the refresh.
                smsViewModel.refreshPage()
                if (smsViewModel.canSubmit()) {
                    // When rule acceptance applies, sending is deferred into the requirePolicy
                    // callback. Otherwise the code is requested right away.
                    ruleViewModel.requirePolicy(baseActivity) {
                        sendSmsCode(baseActivity)
                    }
                } else {
                    sendSmsCode(baseActivity)
                }
            }
        } else if (id == R.id.tv_login_by_password) {
            // Without a login session, this tap does nothing.
            smsViewModel.loginSession?.let { loginSession ->
                LoginRouter.startSmsLogin(view.context, loginSession)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The shared flag is written back into the view model, so it survives until the next
        // onResume reads it.
        smsViewModel.autoFillEnabled = shared
    }

    override fun onResume() {
        // The flag is restored before super.onResume. When auto-fill is off, the phone field takes
        // focus.
        shared = smsViewModel.autoFillEnabled
        if (!shared) {
            dataBinding.etLoginPhone.requestFocus()
        }
        super.onResume()
        // The hint is refreshed on every resume, so it follows any area code chosen while the
        // screen was paused.
        PhoneInputHelper.refreshPhoneHint(
            activity,
            dataBinding.tvAreaCode.text.toString(),
            dataBinding.etLoginPhone
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sets the phone field's hint and passes a limit of 16 to the helper.
        InputLimitHelper.setHintAndLimit(
            dataBinding.etLoginPhone,
            getString(R.string.accountsdk_login_phone),
            16
        )

        smsViewModel.codeLength = 1

        // 初始化区号
        val phoneExtra = smsViewModel.phoneExtra
        // Area code precedence with no preset phone: selected code, last login history, cached
        // code, then the extra's own code. A preset phone is filled in with the extra's code.
        if (phoneExtra?.phone.isNullOrEmpty()) {
            if (!AccountSdkMobilePhoneCodeActivity.selectedAreaCode.isNullOrEmpty()) {
                dataBinding.tvAreaCode.text = "+%s".format(AccountSdkMobilePhoneCodeActivity.selectedAreaCode)
            } else {
                val userHistory = LoginHistory.lastUserHistory()
                // A history area code of "0" is treated the same as an empty one, and the search
                // moves on to the cache.
                if (userHistory != null && !userHistory.phone_cc.isNullOrEmpty() && userHistory.phone_cc != "0") {
                    dataBinding.tvAreaCode.text = "+%s".format(userHistory.phone_cc)
                } else {
                    if (!AreaCodeCache.cachedAreaCode().isNullOrEmpty()) {
                        dataBinding.tvAreaCode.text = "+%s".format(AreaCodeCache.cachedAreaCode())
                    } else {
                        if (!phoneExtra?.areaCode.isNullOrEmpty()) {
                            // The extra's code is accepted with or without a plus sign: "86"
                            // becomes "+86", and "+86" is used as it is.
                            if (phoneExtra?.areaCode!!.startsWith("+")) {
                                dataBinding.tvAreaCode.text = phoneExtra.areaCode
                            } else {
                                dataBinding.tvAreaCode.text = "+%s".format(phoneExtra.areaCode)
                            }
                        }
                    }
                }
            }
        } else {
            // A preset phone number always takes its area code from the extra, and skips the
            // selected, history and cached codes.
            dataBinding.etLoginPhone.setText(phoneExtra!!.phone)
            if (!phoneExtra.areaCode.isNullOrEmpty()) {
                if (phoneExtra.areaCode!!.startsWith("+")) {
                    dataBinding.tvAreaCode.text = phoneExtra.areaCode
                } else {
                    dataBinding.tvAreaCode.text = "+%s".format(phoneExtra.areaCode)
                }
            }
        }

        // 从 ViewModel 回填（优先级更高）
        smsViewModel.verifyPhoneLiveData.value?.let {
            // This runs after every other source, so a code and number held by the view model
            // override them. The code is prefixed in the same way as the extra's code.
            if (!it.phoneCC.isNullOrEmpty()) {
                if (it.phoneCC!!.startsWith("+")) {
                    dataBinding.tvAreaCode.text = it.phoneCC
                } else {
                    dataBinding.tvAreaCode.text = "+%s".format(it.phoneCC)
                }
            }
            // 把手机号回填到输入框里
            if (!it.phoneNum.isNullOrEmpty()) {
                dataBinding.etLoginPhone.setText(it.phoneNum)
            }
        }


        dataBinding.tvLoginAreaCodeArrow.setOnClickListener(this)
        dataBinding.tvAreaCode.setOnClickListener(this)
        dataBinding.btnLoginGetSms.setOnClickListener(this)
        dataBinding.tvLoginByPassword.setOnClickListener(this)

        // The watcher is attached only after all the prefills above, so their setText calls do not
        // trigger it. The explicit call below sets the button's first state.
        dataBinding.etLoginPhone.addTextChangedListener(object :
            AccountSdkClearEditText.TextChangedListener {
            override fun afterTextChanged(s: Editable) {
                updateInputState()
            }
        })

        // 初始进入就刷新一次按钮状态
        updateInputState()

        // Child fragments are added after the inputs are set up, so the rules and platform areas
        // appear only on the view model's conditions.
        initChildFragments()

        // 业务场景
        dataBinding.setSceneType(smsViewModel.sceneType)

        // Called after the scene type is bound, so the view model sees the binding with the scene
        // already set.
        smsViewModel.bindView(baseActivity, dataBinding)

        // 光标移到末尾
        val editable: Editable? = dataBinding.etLoginPhone.text
        // Moves the cursor after any prefilled number, or to position 0 when the field is empty.
        dataBinding.etLoginPhone.setSelection(editable?.length ?: 0)

        // 初始进入页面时刷新 hint
        val areaCode = (dataBinding.tvAreaCode.text?.toString() ?: "+86").replace("+", "").trim()
        // The hint receives the stripped code, so a label of "+1" passes "1".
        PhoneInputHelper.refreshPhoneHint(activity, areaCode, dataBinding.etLoginPhone)


        // The phone field's left padding is kept equal to the area code label's width, so typed
        // digits start after the label. For example, a label spanning 0 to 120 gives a padding of
        // 120. The padding is set only when it differs, which avoids triggering a new layout pass
        // on every callback.
        dataBinding.tvAreaCode.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->

            if (dataBinding.etLoginPhone.paddingLeft != right - left) {
                dataBinding.etLoginPhone.setPadding(
                    right - left,
                    dataBinding.etLoginPhone.paddingTop,
                    dataBinding.etLoginPhone.paddingRight,
                    dataBinding.etLoginPhone.paddingBottom
                )
            }

        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): NewAccountSdkSmsInputFragment {
            return NewAccountSdkSmsInputFragment()
        }
    }
}
