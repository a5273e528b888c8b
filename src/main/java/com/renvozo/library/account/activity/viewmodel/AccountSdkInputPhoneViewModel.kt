/*
 * Requests an SMS verification code for a phone number in the view model's coroutine scope, with
 * the activity's loading indicator shown around the network call. The response code is sent to
 * analytics first. Then a success opens the phone verification screen, a response that
 * isCaptchaRequired accepts opens a captcha dialog, and anything else goes to showError.
 */
package com.renvozo.library.account.activity.viewmodel

import com.renvozo.library.account.analytics.AnalyticsReporter
import account.session.InputDialogHelper
import account.login.router.AccountSdkUtils
import android.app.Application
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.PhoneVerifyModel
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import kotlinx.coroutines.launch

class AccountSdkInputPhoneViewModel(application: Application) : BaseViewModel(application) {

    val phoneVerifyModel = PhoneVerifyModel(application)

    fun requestVerifyCode(activity: BaseAccountSdkActivity,
                          phoneDataBean: AccountSdkVerifyPhoneDataBean,
                          captcha: String?, requestCode: Int) {
        viewModelScope.launch {
            activity.showLoading()

            val result = phoneVerifyModel.requestSmsCode(captcha, phoneDataBean)

            activity.hideLoading()

            val meta = result.getMeta()
            AnalyticsReporter.reportVerify(meta.code, 0, "verification", false)

            if (result.isSuccess) {
                activity.hideLoading()
                AccountSdkVerifyPhoneActivity.start(activity, requestCode, phoneDataBean)
            } else {
                if (isCaptchaRequired(meta.code, meta.msg)) {
                    // The dialog callback calls requestVerifyCode again with the signed captcha.
                    // Each retry launches a new coroutine and repeats the loading, reporting and
                    // branching until the request succeeds or stops asking for a captcha.
                    InputDialogHelper.showCaptchaDialog(activity, meta.code, meta.msg, null) { captcha, _ ->
                        requestVerifyCode(activity, phoneDataBean, AccountSdkUtils.signCaptcha(captcha), requestCode)
                    }
                } else {
                    showError(activity, meta)
                }
            }

            activity.finishLoading()
        }
    }
}
