/*
 * Runs the cloud disk's SMS login in two requests, both in viewModelScope and under the activity's
 * loading dialog. sendSms asks for a login code and, once it is sent, starts a 60-second countdown
 * that the page observes. doVerifyDevice logs in with the code and then asks the cloud disk client
 * to authorize with the new access token. Only when that succeeds does the login go to
 * handleLoginSuccess. Otherwise the token is revoked in the background and the caller's block
 * runs. setCloudDiskModel must be called before doVerifyDevice.
 */
package com.renvozo.library.account.activity.clouddisk.viewmodel

import account.session.AccountExecutor
import account.session.InputDialogHelper
import android.app.Application
import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.clouddisk.OAuthClient
import kotlinx.coroutines.launch

/**
 * The cloud disk's SMS login: the phone's login code, the login with it, then the cloud disk's
 * authorization with the new access token (the login is kept only when that goes through).
 */
class AccountSdkSmsLoginViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    private val loginModel = AccountLoginModel(application)
    private val commonModel = AccountCommonModel(application)
    /**
     * Reading this before setCloudDiskModel throws UninitializedPropertyAccessException.
     */
    private lateinit var cloudDiskModel: OAuthClient

    /** The remaining milliseconds each second after a code was sent, then -1. */
    val countDownLiveData = MutableLiveData<Long>()

    /**
     * Held so that a running timer can be cancelled before a new one starts and when the view
     * model is cleared.
     */
    private var countDownTimer: CountDownTimer? = null

    override val screenName: ScreenName get() = ScreenName.YunPanSmsLogin

    fun setCloudDiskModel(model: OAuthClient) {
        cloudDiskModel = model
    }

    fun sendSms(activity: BaseAccountSdkActivity, areaCode: String, phone: String, callback: InputDialogHelper.RequestCallback?) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val bean = AccountSdkVerifyPhoneDataBean().apply { phoneCC = areaCode; phoneNum = phone }
            val result = loginModel.requestLoginSmsVerify(sceneType, bean, null)
            // The dialog closes before either branch, so the message or error that follows is not
            // hidden behind it.
            activity.dismissLoadingDialog()
            if (result.isSuccess) {
                showMessage(activity, activity.getString(R.string.account_verification_code_sent))
                startCountDown()
            } else {
                // The callback hears only of a failure. Success shows up as the toast and the
                // countdown.
                callback?.onRequestFailed()
                showError(activity, result.meta)
            }
        }
    }

    fun doVerifyDevice(
        activity: BaseAccountSdkActivity,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        code: String,
        callback: InputDialogHelper.RequestCallback?,
        block: () -> Unit
    ) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val apiResult = loginModel.smsLogin(phoneDataBean, code, null, sceneType, false)
            val bean = apiResult.data
            // A success without a body counts as a failure as well.
            if (!apiResult.isSuccess || bean == null) {
                activity.dismissLoadingDialog()
                callback?.onRequestFailed()
                showError(activity, apiResult.meta)
                return@launch
            }
            // The loading dialog stays open during this call, and on the success path this method
            // does not close it.
            val oauth = cloudDiskModel.oauth(bean.access_token)
            if (oauth.isSuccessful) {
                handleLoginSuccess(activity, AccountSdkPlatform.SMS.value, "", bean)
            } else {
                // the login is given back when the cloud disk refuses it
                AccountExecutor.execute {
                    // Runs on AccountExecutor, apart from the coroutine. runCatching swallows any
                    // failure of the revoke call, and a null token is sent as an empty string.
                    runCatching { commonModel.revokeAccessToken(bean.access_token ?: "").execute() }
                }
                activity.dismissLoadingDialog()
                showErrorMessage(activity, oauth.msg)
                // The block runs after the error message, so the caller can react to the refusal.
                block()
            }
        }
    }

    private fun startCountDown() {
        countDownTimer?.cancel()
        // The timer runs 60 000 ms and ticks every 1 000 ms, posting the remaining time (about 59
        // 000, 58 000 and so on). postValue works from any thread.
        countDownTimer = object : CountDownTimer(60_000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                countDownLiveData.postValue(millisUntilFinished)
            }

            override fun onFinish() {
                countDownLiveData.postValue(-1L)
            }
        }.start()
    }

    /**
     * Cancelling the timer stops it from posting after the view model is gone.
     */
    override fun onCleared() {
        countDownTimer?.cancel()
    }
}
