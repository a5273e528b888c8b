/*
 * Runs a cloud-disk OAuth login for a screen, either with the access token alone or with a phone
 * number and SMS code, and counts down before an SMS code can be requested again. Each public call
 * starts a coroutine in viewModelScope and sends one request through cloudDiskModel. The
 * activity's loading dialog is shown before the request and dismissed after it. A failed result
 * shows its message, and a successful login posts an AccountEvent to the SDK's event LiveData.
 * cloudDiskModel must be assigned before any call.
 */
package com.renvozo.library.account.activity.clouddisk.viewmodel

import android.app.Application
import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.analytics.AnalyticsReporter
import com.renvozo.library.account.clouddisk.OAuthClient
import com.renvozo.library.account.activity.login.LoginEvent as LoginSuccessData
import com.renvozo.library.account.open.AccountSdk
import account.session.AccountEvent
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.analytics.ScreenName
import kotlinx.coroutines.launch

class AccountOAuthViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    /**
     * Being lateinit, reading this before it is assigned throws
     * UninitializedPropertyAccessException, so callers set it right after creating the ViewModel.
     */
    lateinit var cloudDiskModel: OAuthClient

    /**
     * Observers get the milliseconds left, from about 60000 down in one-second steps, and then -1
     * when the countdown ends.
     */
    val countDownLiveData = MutableLiveData<Long>()

    /**
     * Kept so that a restart or onCleared can cancel the running timer.
     */
    private var countDownTimer: CountDownTimer? = null

    override val screenName: ScreenName get() {
        throw NotImplementedError("An operation is not implemented: ")
    }

    fun getSmsVerifyCode(activity: BaseAccountSdkActivity, areaCode: String, phoneNum: String) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = cloudDiskModel.requestSmsVerifyCode(AccountSdk.getAccessToken(), areaCode, phoneNum)
            if (result.isSuccessful) {
                // The countdown only starts once the server accepts the code request.
                startCountDownTimer()
            } else {
                showErrorMessage(activity, result.msg)
            }
            activity.dismissLoadingDialog()
        }
    }

    fun oauthLogin(activity: BaseAccountSdkActivity, screenName: ScreenName) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = cloudDiskModel.oauthLogin(AccountSdk.getAccessToken())
            if (result.isSuccessful) {
                AccountSdk.getEventLiveData().postValue(AccountEvent(18, LoginSuccessData(false, activity)))
            } else {
                showErrorMessage(activity, result.msg)
            }
            // The result code is reported for both success and failure.
            AnalyticsReporter.reportLoginResult(sceneType, screenName, null, null, result.code, AccountSdk.getAnalyticsExtra())
            activity.dismissLoadingDialog()
        }
    }

    /**
     * Same flow as the token-only overload, but the phone number and SMS code go along with the
     * token.
     */
    fun oauthLogin(activity: BaseAccountSdkActivity, areaCode: String, phoneNum: String, verifyCode: String, screenName: ScreenName) {
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = cloudDiskModel.oauthLogin(AccountSdk.getAccessToken(), areaCode, phoneNum, verifyCode)
            if (result.isSuccessful) {
                AccountSdk.getEventLiveData().postValue(AccountEvent(18, LoginSuccessData(false, activity)))
            } else {
                showErrorMessage(activity, result.msg)
            }
            AnalyticsReporter.reportLoginResult(sceneType, screenName, null, null, result.code, AccountSdk.getAnalyticsExtra())
            activity.dismissLoadingDialog()
        }
    }

    // Posts the remaining milliseconds every second, then -1 when the 60 s countdown ends.
    private fun startCountDownTimer() {
        // Cancelling first keeps a second timer from posting values mixed in with the first one's.
        countDownTimer?.cancel()
        val timer = object : CountDownTimer(60_000, 1000) {
            override fun onFinish() {
                countDownLiveData.postValue(-1L)
            }

            override fun onTick(millisUntilFinished: Long) {
                countDownLiveData.postValue(millisUntilFinished)
            }
        }
        timer.start()
        countDownTimer = timer
    }

    override fun onCleared() {
        // Stops ticks from posting after the ViewModel is gone.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onCleared()
    }
}
